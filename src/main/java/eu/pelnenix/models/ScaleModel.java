/*
 * Carries three int readings so they can pass through an Android Parcel, for example inside an
 * Intent or Bundle. The CREATOR rebuilds an instance by reading the ints in the same order
 * writeToParcel wrote them.
 */
package eu.pelnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ScaleModel implements Parcelable {

	private int antenna1;
	private int antenna2;
	private int avarange;

	public static final Creator<ScaleModel> CREATOR = new Creator<ScaleModel>() {

		@Override
		public ScaleModel createFromParcel(Parcel input) {
			// Read order must match writeToParcel (antenna1, antenna2, avarange); swapping either
			// side would silently mix the values, since all three are plain ints.
			int antena1 = input.readInt();
			int antena2 = input.readInt();
			int avarange = input.readInt();
			return new ScaleModel(antena1, antena2, avarange);
		}

		@Override
		public ScaleModel[] newArray(int size) {
			return new ScaleModel[size];
		}

	};

	public ScaleModel(int antenna1, int antenna2, int avarange) {
		this.antenna1 = antenna1;
		this.antenna2 = antenna2;
		this.avarange = avarange;
	}

	public int getAntenna1() {
		return antenna1;
	}

	public int getAntenna2() {
		return antenna2;
	}

	public int getAvarange() {
		return avarange;
	}

	public void setAntenna1(int antenna1) {
		this.antenna1 = antenna1;
	}

	public void setAntenna2(int antenna2) {
		this.antenna2 = antenna2;
	}

	public void setAvarange(int avarange) {
		this.avarange = avarange;
	}

	@Override
	public int describeContents() {
		// 0 because the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(antenna1);
		dest.writeInt(antenna2);
		dest.writeInt(avarange);
	}

}
