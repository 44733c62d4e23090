package com.dorritix;

/**
 * Holder for a category row: an id plus two free-text values.
 */
public class Tab_Cat {

    //private variables
    private int _id;
    private String _cat;
    private String _status;


    /** Empty constructor      */
    public Tab_Cat(){

    }

    /**
     constructor
     -> @param int id
     -> @param String cat
     -> @param String status
     */
    public Tab_Cat(int id, String cat, String status){
        this._id = id;
        this._cat = cat;
        this._status = status;
    }

    /**
     * Leaves _id at its default of 0, for rows that have not been given an id yet.
     */
    public Tab_Cat(String cat,String status){
        this._cat = cat;
        this._status = status;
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


    /**  cat
     * @return cat
     */
    public String getCat(){
        return this._cat;
    }

    /**                           setting cat
     * @param _cat
     */
    public void setCat(String _cat){
        // The parameter shares the field's name, so the this. prefix is what makes the assignment
        // reach the field. Without it, the parameter would only be assigned to itself.
        this._cat= _cat;
    }

    /**  status
     * @return status
     */
    public String getStatus(){
        return this._status;
    }

    /**                           setting status
     * @param Status
     */
    public void setStatus(String Status){
        this._status= Status;
    }
}
