/*
 * Mutable bean for one schedule slot. The day arrives as RefHariId, RefHariNama and PwDow, each
 * set on its own. The begin and end times are strings kept as given. The setters store values
 * without range checks, so any int or null string passes through.
 */
package ners.com.model;

/**
 * One slot of the nurse's weekly schedule: its id, its day and its start and end times.
 */
public class JadwalItem {
    int PwId, RefHariId, PwDow;
    String RefHariNama, PwBegin, PwEnd;

    public int getPwId() {
        return PwId;
    }

    public void setPwId(int pwId) {
        PwId = pwId;
    }

    public int getRefHariId() {
        return RefHariId;
    }

    public void setRefHariId(int refHariId) {
        RefHariId = refHariId;
    }

    public String getRefHariNama() {
        return RefHariNama;
    }

    public void setRefHariNama(String refHariNama) {
        RefHariNama = refHariNama;
    }

    public int getPwDow() {
        return PwDow;
    }

    public void setPwDow(int pwDow) {
        PwDow = pwDow;
    }

    public String getPwBegin() {
        return PwBegin;
    }

    public void setPwBegin(String pwBegin) {
        PwBegin = pwBegin;
    }

    public String getPwEnd() {
        return PwEnd;
    }

    public void setPwEnd(String pwEnd) {
        PwEnd = pwEnd;
    }
}
