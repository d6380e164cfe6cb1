package com.pelnelio.taxonomy.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of animal: name is the common name, description the scientific name, legCount the
 * classification (0 amphibian, 1 bird, 2 fish, 3 mammal, 4 reptile) and habitat the description.
 */
public class Animal implements Parcelable {
	private int taxonId;
	private String name;
	private String description;
	private int legCount;
	private String habitat;

	public Animal() {
	}

	private Animal(Parcel in) {
		taxonId = in.readInt();
		name = in.readString();
		description = in.readString();
		legCount = in.readInt();
		habitat = in.readString();
	}

	public void setTaxonId(int taxonId) {
		this.taxonId = taxonId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getLegCount() {
		return legCount;
	}

	public void setLegCount(int legCount) {
		this.legCount = legCount;
	}

	public void setHabitat(String habitat) {
		this.habitat = habitat;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(taxonId);
		out.writeString(name);
		out.writeString(description);
		out.writeInt(legCount);
		out.writeString(habitat);
	}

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
