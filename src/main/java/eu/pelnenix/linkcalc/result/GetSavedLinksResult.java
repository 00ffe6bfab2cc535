/*
 * Holds one saved link entry as seven strings and lets it pass between Android components as a
 * Parcelable. The seven strings are record id, query GUID, date, description, TX and RX locations,
 * and RX signal. writeToParcel and the private Parcel constructor handle the fields in one fixed
 * order. CREATOR is the entry point Android uses to rebuild instances from a parcel.
 */
package eu.pelnenix.linkcalc.result;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class GetSavedLinksResult implements Parcelable {

    public final static String TAG = "GetSavedLinksResult";
    private String recordId;
    private String queryGuid;
    private String date;
    private String description;
    private String txLocation;
    private String rxLocation;
    private String rxSignal;

    /**
     * Leaves every field null; the setters fill it.
     */
    public GetSavedLinksResult() {
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getQueryGuid() {
        return queryGuid;
    }

    public void setQueryGuid(String queryGuid) {
        this.queryGuid = queryGuid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        // Logs every description set, including null, which shows as "null" because of the string
        // concatenation.
        Log.d("DESCRIPTION::", "" + description);
        this.description = description;
    }

    public String getTxLocation() {
        return txLocation;
    }

    public void setTxLocation(String txLocation) {
        this.txLocation = txLocation;
    }

    public String getRxLocation() {
        return rxLocation;
    }

    public void setRxLocation(String rxLocation) {
        this.rxLocation = rxLocation;
    }

    public String getRxSignal() {
        return rxSignal;
    }

    public void setRxSignal(String rxSignal) {
        this.rxSignal = rxSignal;
    }

    /**
     * Returns 0 because only strings, no file descriptors, are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A Parcel holds values by position, not name. The private constructor must therefore read
     * these seven strings back in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(recordId);
        dest.writeString(queryGuid);
        dest.writeString(date);
        dest.writeString(description);
        dest.writeString(txLocation);
        dest.writeString(rxLocation);
        dest.writeString(rxSignal);
    }

    /**
     * Android calls createFromParcel to rebuild an instance and newArray to allocate typed arrays.
     * The field must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<GetSavedLinksResult> CREATOR = new Parcelable.Creator<GetSavedLinksResult>() {

        @Override
        public GetSavedLinksResult createFromParcel(Parcel in) {
            return new GetSavedLinksResult(in);
        }

        @Override
        public GetSavedLinksResult[] newArray(int size) {
            return new GetSavedLinksResult[size];
        }
    };

    /**
     * Reads in write order. Swapping two reads, say date and description, would silently put each
     * value into the other field.
     */
    private GetSavedLinksResult(Parcel parcel) {

        recordId = parcel.readString();
        queryGuid = parcel.readString();
        date = parcel.readString();
        description = parcel.readString();
        txLocation = parcel.readString();
        rxLocation = parcel.readString();
        rxSignal = parcel.readString();
    }


}
