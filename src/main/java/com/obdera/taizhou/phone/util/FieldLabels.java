package com.obdera.taizhou.phone.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The label shown for each field of the log-in reply, as the hint of the row that asks for it.
 */
public class FieldLabels {
	/**
	 * Filled once when the class loads and only read afterwards. Keys must match the reply's field
	 * names exactly, case included.
	 */
	private static final Map<String, String> labels = new HashMap<String, String>();

	static {
		labels.put("adminName", "用户名");
		labels.put("userName", "姓名");
		labels.put("idCard", "证件号");
		labels.put("isPassport", "证件类型");
		labels.put("sex", "性别");
		labels.put("birthday", "出生日期");
		labels.put("deptName", "管理部门");
		labels.put("areaName", "所在地区");
		labels.put("unitName", "工作单位");
		labels.put("address", "通讯地址");
		labels.put("post", "邮编");
		labels.put("positionID", "职务");
		labels.put("lastStudyLevelID", "学历");
		labels.put("telePhone", "手机号");
		labels.put("email", "邮箱");
		labels.put("photoName", "头像");
	}

	/** The field's label, or the field name itself when it has none. */
	public static String getFieldLabel(String field) {
		String label = labels.get(field);
		// An unknown field shows its raw name instead of an empty hint.
		return label == null ? field : label;
	}
}
