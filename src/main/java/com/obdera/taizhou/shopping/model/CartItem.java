/*
 * Holds one product line of the cart as a serializable bean: a quantity plus descriptive product
 * fields, all kept as strings. The accessors only store and return values, with no checks or
 * conversion. Any parsing of price, times, status or spec is left to the callers that read them.
 */
package com.obdera.taizhou.shopping.model;

import java.io.Serializable;

/**
 * 购物条目
 * 
 */
public class CartItem implements Serializable {
	/**
	 * 产品数量
	 */
	private int quantity = 1;
	
	/**
	 * A newly built item starts at 1, so an item never given a quantity counts as one unit.
	 */
	public int getQuantity() {
		return quantity;
	}

	/**
	 * Stores the value as given: zero, negative or very large counts are not rejected here.
	 */
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	/**
	 * The title is kept apart from productName. Its backing field is declared at the end of the
	 * class.
	 */
	public String getProductTitle() {
		return productTitle;
	}

	public void setProductTitle(String productTitle) {
		this.productTitle = productTitle;
	}

	/**
	 * 产品名称
	 */
	private String productName;

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	/**
	 * 产品id
	 */
	private String productId;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	/**
	 * 产品价格
	 */
	private String productPrice;

	/**
	 * Returns the raw text that was set, possibly null. A caller must parse it, for example
	 * "19.90" into a number, before doing any arithmetic.
	 */
	public String getProductPrice() {
		return productPrice;
	}

	/**
	 * No format check is made, so null, empty or non-numeric text is stored as the price.
	 */
	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}

	/**
	 * 产品图标
	 */
	private String productImage;

	public String getProductImage() {
		return productImage;
	}

	public void setProductImage(String productImage) {
		this.productImage = productImage;
	}

	/**
	 * 产品单位
	 */
	private String productUnit;

	public void setProductUnit(String productUnit) {
		this.productUnit = productUnit;
	}

	/**
	 * 产品能被购买的条件
	 */
	private String productSpec;

	/**
	 * The purchase condition is kept as plain text and nothing here evaluates it.
	 */
	public String getProductSpec() {
		return productSpec;
	}

	public void setProductSpec(String productSpec) {
		this.productSpec = productSpec;
	}

	/**
	 * 产品状态
	 */
	private String productStatus;

	/**
	 * Status is free text. This class enforces no set of valid values.
	 */
	public String getProductStatus() {
		return productStatus;
	}

	public void setProductStatus(String productStatus) {
		this.productStatus = productStatus;
	}

	/**
	 * 产品类别
	 */
	private String productType;

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	/**
	 * 产品是否有备注
	 */
	private String productRemark;

	public void setProductRemark(String productRemark) {
		this.productRemark = productRemark;
	}

	/**
	 * 产品标签
	 */
	private String productTag;

	public void setProductTag(String productTag) {
		this.productTag = productTag;
	}

	/**
	 * 产品对应科目
	 */
	private String productSubject;

	public String getProductSubject() {
		return productSubject;
	}

	public void setProductSubject(String productSubject) {
		this.productSubject = productSubject;
	}

	/**
	 * 产品老师
	 */
	private String productTeacher;

	public String getProductTeacher() {
		return productTeacher;
	}

	public void setProductTeacher(String productTeacher) {
		this.productTeacher = productTeacher;
	}

	/**
	 * 产品开始时间
	 */
	private String productStartTime;

	/**
	 * Start and end times are plain strings and are not parsed, so neither their format nor
	 * start-before-end is checked here.
	 */
	public String getProductStartTime() {
		return productStartTime;
	}

	public void setProductStartTime(String productStartTime) {
		this.productStartTime = productStartTime;
	}

	/**
	 * 产品结束时间
	 */
	private String productEndTime;

	public String getProductEndTime() {
		return productEndTime;
	}

	public void setProductEndTime(String productEndTime) {
		this.productEndTime = productEndTime;
	}

	/**
	 * 产品所属的类别
	 */
	private String productCategory;

	public String getProductCategory() {
		return productCategory;
	}

	public void setProductCategory(String productCategory) {
		this.productCategory = productCategory;
	}

	/**
	 * 产品的链接地址
	 */
	private String productLink;

	public void setProductLink(String productLink) {
		this.productLink = productLink;
	}

	/**
	 * 产品简介
	 */
	private String productDesc;

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	/**
	 * 产品序号
	 */
	private String productSeq;

	public void setProductSeq(String productSeq) {
		this.productSeq = productSeq;
	}

	/**
	 * 产品来源
	 */
	private String productSource;

	public void setProductSource(String productSource) {
		this.productSource = productSource;
	}

	/**
	 * 产品备注
	 */
	private String productNote;

	public void setProductNote(String productNote) {
		this.productNote = productNote;
	}

	/**
	 * 产品编码
	 */
	private String productCode;

	/**
	 * The code is held separately from productId. Both are free strings, and nothing checks them
	 * for uniqueness.
	 */
	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	/**
	 * 产品所属机构
	 */
	private String productOwner;

	public void setProductOwner(String productOwner) {
		this.productOwner = productOwner;
	}

	/**
	 * Backing field for the title accessors near the top of the class. It is null until
	 * setProductTitle is called.
	 */
	private String productTitle;
}
