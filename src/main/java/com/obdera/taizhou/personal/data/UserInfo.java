/*
 * Serializable profile record for one user, filled from the server or from the user_info table and
 * read back through getters and setters. Only some fields are stored by UserInfoParser: nickName,
 * sign, remark and percent are never written to the table. The fields that start as empty strings
 * and those left at null give different defaults: a new object returns "" for name, sex and
 * address, but null for unitName, post, deptName, adminName and isPassport.
 */
package com.obdera.taizhou.personal.data;

import android.util.Log;

import java.io.Serializable;

/**
 * 用于保存用户信息
 */

public class UserInfo implements Serializable {

	/**
	 * 管理员名称
	 */
	private String adminName;
	/**
	 * 用户昵称
	 */
	private String nickName = "";
	/**
	 * 单位名称
	 */
	private String unitName;
	/**
	 * 地址
	 */
	private String address = "";
	/**
	 * 岗位
	 */
	private String post;
	/**
	 * 职务
	 */
	private String positionId;
	/**
	 * 最后学习阶段
	 */
	private String lastStudyLevelId;

	/**
	 * 所在地区名称
	 */
	private String areaName = "";
	/**
	 * 所在院系名称
	 */
	private String deptName;
	/**
	 * 身份证号
	 */
	private String idCard = "";
	/**
	 * 照片名
	 */
	private String photoName = "";

	/**
	 * 备注信息
	 */
	private String remark = "";

	// 真实姓名
	private String userName = "";

	/**
	 * Has no getter or setter here, so it always stays the empty string.
	 */
	private String reserved = "";

	// 性别
	private String sex = "";

	// 生日
	private String birthday = "";
	// 电话
	private String telePhone = "";
	// 邮件
	private String email = "";
	// 签名档
	private String sign = "";
	// 百分比
	private int percent = 0;

	/**
	 * Stored as text, not as a boolean; loadUserInfo copies whatever string the table column
	 * holds.
	 */
	private String isPassport;

	/**
	 * The four attribute fields have getters but no setters. V and W therefore always read as "",
	 * and X and Y always read as null.
	 */
	private String attributeV = "";

	private String attributeW = "";

	private String attributeX;

	private String attributeY;

	public String getLastStudyLevelId() {
		return lastStudyLevelId;
	}

	public void setLastStudyLevelId(String lastStudyLevelId) {
		this.lastStudyLevelId = lastStudyLevelId;
	}

	public String getPositionId() {
		return positionId;
	}

	public void setPositionId(String positionId) {
		this.positionId = positionId;
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getPhotoName() {
		return photoName;
	}

	public void setPhotoName(String photoName) {
		this.photoName = photoName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTelePhone() {
		return telePhone;
	}

	public void setTelePhone(String telePhone) {
		this.telePhone = telePhone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Percent has no getter; it can only be read back through toString.
	 */
	public void setPercent(int percent) {
		this.percent = percent;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	/**
	 * Builds text such as "[nickName=,sex=1,...,percent=0]" from nine of the fields. Every call
	 * also writes this text to the debug log under the tag test, so logging an object with string
	 * concatenation produces the log line as well.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("[").append("nickName=" + nickName)
				.append(",sex=" + sex).append(",address=" + address)
				.append(",birthday=" + birthday).append(",name=" + userName)
				.append(",phone=" + telePhone).append(",email=" + email)
				.append(",sign=" + sign).append(",percent=" + percent)
				.append("]");
		String user = builder.toString();
		Log.d("test", "info=" + user);
		return user;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	/**
	 * Remark has no getter and does not appear in toString, so it cannot be read back from this
	 * class.
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAttributeV() {
		return attributeV;
	}

	public String getAttributeW() {
		return attributeW;
	}

	public String getAttributeX() {
		return attributeX;
	}

	public String getAttributeY() {
		return attributeY;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getAdminName() {
		return adminName;
	}

	public void setAdminName(String adminName) {
		this.adminName = adminName;
	}
	public String getIsPassport() {
		return isPassport;
	}

	public void setIsPassport(String isPassport) {
		this.isPassport = isPassport;
	}
}
