/*
 * Immutable address value built from provider columns; since the constructor maps null parts to
 * "", the getters never return null, which lets getContactAddresses pass columns unchecked.
 */
package com.xy.duanxinzhushou.contacts;

import java.io.Serializable;

/**
 * A postal address; missing parts read as "".
 */
public class Address implements Serializable {

	private static final long serialVersionUID = 1L;

	private String country;
	private String city;
	private String street;

	public Address(String country, String city, String street) {
		this.country = country == null ? "" : country;
		this.city = city == null ? "" : city;
		this.street = street == null ? "" : street;
	}

	public String getCountry() {
		return country;
	}

	public String getCity() {
		return city;
	}

	public String getStreet() {
		return street;
	}
}
