/*
 * Holds one record as plain fields: an int id, twelve strings ending in _CamC and a societe
 * string, with no logic beyond storing them. The two filled constructors assign the same fields in
 * the same order and differ only in whether the id is given, and each field can be read or
 * replaced through its getter and setter.
 */
package com.dorritix;

public class Tab_CampCon {

    /**
     * Stays 0 when built with the empty or the no-ID constructor, since Java sets int fields to 0
     * by default.
     */
    private int _id;
    /**
     * String fields start as null, so an object from the empty constructor returns null from every
     * String getter until its setter is called.
     */
    private String _date_launch_CamC;
    private String _nom_CamC;
    private String _date_relance_CamC;
    private String _date_call_CamC;
    private String _interet_CamC;
    private String _date_rdv_CamC;
    private String _vente_CamC;
    private String _comm_CamC;
    private String _stop_CamC;
    private String _vide1_CamC; // Pour Etendre CamC
    private String _vide2_CamC; // Pour Etendre CamC
    private String _vide3_CamC; // Pour Etendre CamC
    private String _societe;

    // Empty Constructor
    public Tab_CampCon() {

    }

    // Constructor with fill parameters
    public Tab_CampCon(int id, String date_launch_CamC, String nom_CamC, String date_relance_CamC, String date_call_CamC, String interet_CamC,
                       String date_rdv_CamC, String vente_CamC, String comm_CamC, String stop_CamC, String vide1_CamC, String vide2_CamC, String vide3_CamC, String societe) {
        // Assigns each argument to the field of the same name; all arguments after id are Strings,
        // so passing two of them in swapped order still compiles and stores them in the wrong
        // fields.
        _id = id;
        _date_launch_CamC = date_launch_CamC;
        _nom_CamC = nom_CamC;
        _date_relance_CamC = date_relance_CamC;
        _date_call_CamC = date_call_CamC;
        _interet_CamC = interet_CamC;
        _date_rdv_CamC = date_rdv_CamC;
        _vente_CamC = vente_CamC;
        _comm_CamC = comm_CamC;
        _stop_CamC = stop_CamC;
        _vide1_CamC = vide1_CamC;
        _vide2_CamC = vide2_CamC;
        _vide3_CamC = vide3_CamC;
        _societe = societe;
    }

    // Constructor with fill parameters but no ID
    public Tab_CampCon(String date_launch_CamC, String nom_CamC, String date_relance_CamC, String date_call_CamC, String interet_CamC,
                       String date_rdv_CamC, String vente_CamC, String comm_CamC, String stop_CamC, String vide1_CamC, String vide2_CamC, String vide3_CamC, String societe) {
        // Same assignments without id, so _id keeps 0 until setID is called.
        _date_launch_CamC = date_launch_CamC;
        _nom_CamC = nom_CamC;
        _date_relance_CamC = date_relance_CamC;
        _date_call_CamC = date_call_CamC;
        _interet_CamC = interet_CamC;
        _date_rdv_CamC = date_rdv_CamC;
        _vente_CamC = vente_CamC;
        _comm_CamC = comm_CamC;
        _stop_CamC = stop_CamC;

        _vide1_CamC = vide1_CamC;
        _vide2_CamC = vide2_CamC;
        _vide3_CamC = vide3_CamC;

        _societe = societe;
    }


    // Read/Write ID
    public int getID() {
        return (_id);
    }

    /**
     * No check is made: any int, negatives and 0 included, is stored as given.
     */
    public void setID(int _id) {
        this._id = _id;
    }


    // Read/Write Date_Launch
    public String getDate_launch_CamC() {
        return _date_launch_CamC;
    }

    public void setDate_launch_CamC(String _date_launch_CamC) {
        this._date_launch_CamC = _date_launch_CamC;
    }

    // Read/Write Nom
    public String getNom_CamC() {
        return _nom_CamC;
    }

    public void setNom_CamC(String _nom_CamC) {
        this._nom_CamC = _nom_CamC;
    }


    // Read/Write Date_Relance
    public String getDate_relance_CamC() {
        return _date_relance_CamC;
    }

    public void setDate_relance_CamC(String _date_relance_CamC) {
        this._date_relance_CamC = _date_relance_CamC;
    }

    // Read/Write Date_call
    public String getDate_call_CamC() {
        return _date_call_CamC;
    }

    public void setDate_call_CamC(String _date_call_CamC) {
        this._date_call_CamC = _date_call_CamC;
    }

    // Read/Write Interet
    public String getInteret_CamC() {
        return _interet_CamC;
    }

    public void setInteret_CamC(String _interet_CamC) {
        this._interet_CamC = _interet_CamC;
    }

    // Read/Write Date_rdv
    public String getDate_rdv_CamC() {
        return _date_rdv_CamC;
    }

    public void setDate_rdv_CamC(String _date_rdv_CamC) {
        this._date_rdv_CamC = _date_rdv_CamC;
    }

    // Read/Write Vente
    public String getVente_CamC() {
        return _vente_CamC;
    }

    public void setVente_CamC(String _vente_CamC) {
        this._vente_CamC = _vente_CamC;
    }

    // Read/Write Comm
    public String getComm_CamC() {
        return _comm_CamC;
    }

    public void setComm_CamC(String _comm_CamC) {
        this._comm_CamC = _comm_CamC;
    }

    // Read/Write Stop
    public String getStop_CamC() {
        return _stop_CamC;
    }

    public void setStop_CamC(String _stop_CamC) {
        this._stop_CamC = _stop_CamC;
    }

    //Read/write Vide1_CamC
    public String getVide1_CamC() {
        return _vide1_CamC;
    }

    public void setVide1_CamC(String _vide1_CamC) {
        this._vide1_CamC = _vide1_CamC;
    }

    //Read/write Vide2_CamC
    public String getVide2_CamC() {
        return _vide2_CamC;
    }

    public void setVide2_CamC(String _vide2_CamC) {
        this._vide2_CamC = _vide2_CamC;
    }

    //Read/write Vide3_CamC
    public String getVide3_CamC() {
        return _vide3_CamC;
    }

    public void setVide3_CamC(String _vide3_CamC) {
        this._vide3_CamC = _vide3_CamC;
    }

    //Read/write societe
    public String getSociete() {
        return _societe;
    }

    /**
     * Stored exactly as given, with no trimming or case change.
     */
    public void setSociete(String _societe) {
        this._societe = _societe;
    }
}
