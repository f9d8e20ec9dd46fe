package cn.jpush.android.api;

import java.util.Set;

/** Part of the JPush stand-in (see JPushInterface): told how setting an alias or tags went, 0 being success. */
public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
