/*
 * Holds a user's birth place, birth date, identity number, address and phone as strings. Each
 * SerializedName annotation maps its field to the JSON key that Gson reads and writes. Renaming a
 * Java field leaves the JSON format unchanged, but changing an annotation value changes it.
 */
package metis.com.profile;

import com.google.gson.annotations.SerializedName;

public class UserProfile {
    @SerializedName("tempat_lahir")
    private String birthPlace;
    @SerializedName("tanggal_lahir")
    private String birthDate;
    @SerializedName("no_identitas")
    private String idNumber;
    @SerializedName("alamat")
    private String address;
    @SerializedName("handphone")
    private String phone;


    /**
     * Values are stored exactly as given, with no checks, so any field may be null.
     */
    public UserProfile(String birthPlace, String birthDate, String idNumber, String address, String phone) {
        this.birthPlace = birthPlace;
        this.birthDate = birthDate;
        this.idNumber = idNumber;
        this.address = address;
        this.phone = phone;
    }

    public String getBirthPlace() {
        return birthPlace;
    }

    public void setBirthPlace(String birthPlace) {
        this.birthPlace = birthPlace;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
