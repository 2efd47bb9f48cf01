/*
 * Holds one vendor's details with no validation or defaults. Each setter stores its argument in a
 * field and each getter returns it unchanged, so a field that was never set reads as null.
 */
package www.delfoo.com;

import java.util.List;
import java.util.Map;

public class Vendors {
	String vendor_name;
	String vendor_address;
	String vendor_rating;
	Integer price_range;
	String vendor_review;
	String vendor_id;
	String vendor_logo;
	String city_id;
	/**
	 * vendorWiseDiet has no setter or getter here, so it stays null unless it is assigned
	 * directly.
	 */
	Map<String, List<String>> vendorWiseDiet;
	List<String> vendor_diet_data;

	public void setName(String s) {
		vendor_name = s;
	}

	public void setAddress(String s) {
		vendor_address = s;
	}

	public void setRating(String s) {
		vendor_rating = s;
	}

	public void setPriceRange(Integer i) {
		price_range = i;
	}

	public void setReview(String s) {
		vendor_review = s;
	}

	public void setId(String s) {
		vendor_id = s;
	}

	public void setLogo(String s) {
		vendor_logo = s;
	}

	public void setCityId(String s) {
		city_id = s;
	}
	/**
	 * Keeps the caller's list reference, so later changes to that list show through getDiet.
	 */
	public void setDiet(List<String> s) {
		vendor_diet_data = s;
	}

	public String getName() {
		return vendor_name;
	}

	public String getAddress() {
		return vendor_address;
	}

	public String getRating() {
		return vendor_rating;
	}

	public Integer getPriceRange() {
		return price_range;
	}

	public String getReview() {
		return vendor_review;
	}

	public String getId() {
		return vendor_id;
	}

	public String getLogo() {
		return vendor_logo;
	}

	public String getCityId() {
		return city_id;
	}
	public List<String> getDiet() {
		return vendor_diet_data;
	}

}
