package com.obdera.frame.update;

/**
 * 更新的监听器
 *
 */
public interface UpdateListener {

	/** 更新信息获得成功 */
	public void onSuccess(VersionInfo info);

	/** 更新信息获得失败 */
	public void onFailure();

}
