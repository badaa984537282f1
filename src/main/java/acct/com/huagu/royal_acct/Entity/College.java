/*
 * Course bean whose fields are all strings, price and is_free included, so checks on them compare
 * text. It implements Serializable, so a whole course can be passed in an Intent extra or a
 * Bundle.
 */
package acct.com.huagu.royal_acct.Entity;

import java.io.Serializable;

public class College implements Serializable {
	private String id;
	private String title;
	private String price;
	private String img;
	private String teachers;
	private String introduce;
	private String url;
	/**
	 * Kept as a string, so code must compare it as text, not test it as a boolean.
	 */
	private String is_free;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTeachers() {
		return teachers;
	}

	public void setTeachers(String teachers) {
		this.teachers = teachers;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIs_free() {
		return is_free;
	}

	public void setIs_free(String is_free) {
		this.is_free = is_free;
	}
}
