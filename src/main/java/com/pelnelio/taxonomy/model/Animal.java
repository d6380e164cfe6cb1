/*
 * Carries one animal between components as a Parcelable: writeToParcel flattens the five fields in
 * a fixed order and CREATOR rebuilds an instance through the private Parcel constructor.
 */
package com.pelnelio.taxonomy.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of animal: name is the common name and classificationId the class (0 amphibian, 1 bird,
 * 2 fish, 3 mammal, 4 reptile).
 */
public class Animal implements Parcelable {
	private int id;
	private String name;
	private String scientificName;
	private int classificationId;
	private String description;

	public Animal() {
	}

	/**
	 * Reads must mirror writeToParcel in order and type (int, string, string, int, string);
	 * changing one side alone shifts every later field.
	 */
	private Animal(Parcel in) {
		id = in.readInt();
		name = in.readString();
		scientificName = in.readString();
		classificationId = in.readInt();
		description = in.readString();
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getScientificName() {
		return scientificName;
	}

	public void setScientificName(String scientificName) {
		this.scientificName = scientificName;
	}

	public int getClassificationId() {
		return classificationId;
	}

	public void setClassificationId(int classificationId) {
		this.classificationId = classificationId;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public int describeContents() {
		// Zero declares that the flattened form holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
		out.writeString(name);
		out.writeString(scientificName);
		out.writeInt(classificationId);
		out.writeString(description);
	}

	/**
	 * Android finds this public static CREATOR field by name to rebuild instances and typed arrays
	 * from a Parcel.
	 */
	public static final Parcelable.Creator<Animal> CREATOR = new Parcelable.Creator<Animal>() {
		@Override
		public Animal createFromParcel(Parcel in) {
			return new Animal(in);
		}

		@Override
		public Animal[] newArray(int size) {
			return new Animal[size];
		}
	};
}
