/*
 * Mutable holder for one product test: test target and type, weights in air and liquid kept as
 * text, the computed result, karat and fine value, rate and price, product name and image bytes,
 * and loan percentage and loan price. Strings start empty, numbers at 0 and the image at null, so
 * an untouched record never returns a null string.
 */
package com.alvorix.model;

public class ProductTestData {
	
	private String test_for="";
	private String test_type="";
	/**
	 * Both weights are stored as text; nothing in this class parses or checks them.
	 */
	private String air_weight="";
	private String liq_weight="";
	private double test_result=0;
	private double karat=0;
	private double fine_value=0;
	/**
	 * Rate and loan percentage are text, while price and loan price are doubles.
	 */
	private String rate="";
	private double price=0;
	private String product_name="";
	/**
	 * The setter stores the caller's array and the getter returns that same array, so edits on
	 * either side change this record.
	 */
	private byte[] product_image=null;
	private String loan_percentage="";
	private double loan_price=0;
	public String getTest_for() {
		return test_for;
	}
	public void setTest_for(String test_for) {
		this.test_for = test_for;
	}
	public String getTest_type() {
		return test_type;
	}
	public void setTest_type(String test_type) {
		this.test_type = test_type;
	}
	public String getAir_weight() {
		return air_weight;
	}
	public void setAir_weight(String air_weight) {
		this.air_weight = air_weight;
	}
	public String getLiq_weight() {
		return liq_weight;
	}
	public void setLiq_weight(String liq_weight) {
		this.liq_weight = liq_weight;
	}
	public double getTest_result() {
		return test_result;
	}
	public void setTest_result(double test_result) {
		this.test_result = test_result;
	}
	public double getKarat() {
		return karat;
	}
	public void setKarat(double karat) {
		this.karat = karat;
	}
	public double getFine_value() {
		return fine_value;
	}
	public void setFine_value(double fine_value) {
		this.fine_value = fine_value;
	}
	public String getRate() {
		return rate;
	}
	public void setRate(String rate) {
		this.rate = rate;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public String getProduct_name() {
		return product_name;
	}
	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
	public byte[] getProduct_image() {
		return product_image;
	}
	public void setProduct_image(byte[] product_image) {
		this.product_image = product_image;
	}
	public String getLoan_percentage() {
		return loan_percentage;
	}
	public void setLoan_percentage(String loan_percentage) {
		this.loan_percentage = loan_percentage;
	}
	public double getLoan_price() {
		return loan_price;
	}
	public void setLoan_price(double loan_price) {
		this.loan_price = loan_price;
	}

}
