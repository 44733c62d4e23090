package com.dorritix;

/**
 * Holder for an Xcanal row: id, channel text, notes, target and company, all free Strings.
 */
public class Tab_Xcanal {

    //private variables
    private int _id;
    private String _Xcanal;
    private String _notesXcanal;
    private String _cibleXcanal;
    private String _societe;


    /** Empty constructor      */
    public Tab_Xcanal(){

    }

    /**
     constructor
     -> @param int id
     -> @param String _Xcanal
     -> @param String _notesXcanal
     -> @param String _cibleXcanal
     -> @param String _societe
     */
    public Tab_Xcanal(int id, String Xcanal, String notesXcanal, String cibleXcanal, String societe){
        this._id = id;
        this._Xcanal = Xcanal;
        this._notesXcanal = notesXcanal;
        this._cibleXcanal = cibleXcanal;
        this._societe = societe;
    }

    /**
     * Leaves _id at Java's default of 0. Keep the parameter order aligned with the full
     * constructor, since all four are Strings and a swap still compiles.
     */
    public Tab_Xcanal(String Xcanal,String notesXcanal, String cibleXcanal, String societe){
        this._Xcanal = Xcanal;
        this._notesXcanal = notesXcanal;
        this._cibleXcanal = cibleXcanal;
        this._societe = societe;
    }

    /**                                 getingID
     * @return ID
     * id
     */
    public int getID(){
        return this._id;
    }

    /** setting id
     * @param id
     */
    public void setID(int id){
        this._id = id;
    }


    /**  Xcanal
     * @return Xcanal
     */
    public String getXcanal(){
        return this._Xcanal;
    }

    /**                           setting Xcanal
     * @param Xcanal
     */
    public void setXcanal(String Xcanal){
        // The parameter name differs from the field only by the leading underscore, so this. is
        // not strictly required here, but the field is still overwritten unchecked.
        this._Xcanal = Xcanal;
    }

    /**  notesXcanal
     * @return notesXcanal
     */
    public String getNotesXcanal(){
        return this._notesXcanal;
    }

    /**                           setting notesXcanal
     * @param notesXcanal
     */
    public void setNotesXcanal(String notesXcanal){
        this._notesXcanal= notesXcanal;
    }

    /** cibleXcanal
     * @return cibleXcanal
     */
    public String getCibleXcanal(){
        return this._cibleXcanal;
    }

    /**                           setting cibleXcanal
     * @param cibleXcanal
     */
    public void setCibleXcanal(String cibleXcanal){
        this._cibleXcanal= cibleXcanal;
    }

    /**  societe
     *
     * @return societe
     */
    public String getSociete(){
        return this._societe;
    }

    /**                           setting societe
     * @param _societe
     */
    public void setSociete(String _societe){
        // The parameter shadows the field, so the this. prefix is what stores the value.
        this._societe = _societe;
    }
}
