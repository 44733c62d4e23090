package com.dorritix;

/**
 * Holder for a login row: a numeric id plus uid, name, email and creation time, all as Strings.
 */
public class Tab_Login {

    //private variables
    private int _id;
    private String _uid;
    private String _name;
    private String _email;
    /**
     * Creation time is kept as text. No format or time zone is applied by this class.
     */
    private String _created_at;


    /** Empty constructor      */
    public Tab_Login(){

    }

    /**
     constructor
     -> @param int id
     -> @param string uid
     -> @param string name
     -> @param string email
     -> @param string created_at
     */
    public Tab_Login(int id, String uid, String name, String email, String created_at){
        this._id = id;
        this._uid = uid;
        this._name = name;
        this._email = email;
        this._created_at = created_at;
    }

    /**
     * Without an id, _id stays 0 until setID is called.
     */
    public Tab_Login(String uid, String name, String email, String created_at){
        this._uid = uid;
        this._name = name;
        this._email = email;
        this._created_at = created_at;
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


    /**  uid
     * @return uid
     */
    public String getUid(){
        return this._uid;
    }

    /**                           setting uid
     * @param uid
     */
    public void setUid(String uid){
        // The uid is stored as given. Uniqueness and emptiness are not checked here.
        this._uid = uid;
    }


    /**
     * name
     * @return name
     */
    public String getName(){
        return this._name;
    }

    /**      setting name
     *
     * @param name
     */
    public void setName(String name){
        this._name = name;
    }


    /**
     *
     * email
     * @return email
     */
    public String getEmail(){
        return this._email;
    }

    /**
     * setting email
     * @param email
     */
    public void setEmail(String email){
        this._email = email;
    }


    /** getting created_at
     * @return created_at
     */
    public String getCreatedAt(){
        return this._created_at;
    }

    /**              setting created_at
     *
     * @param created_at
     */
    public void setCreatedAt(String created_at){
        // Any string is accepted. The getter returns it unchanged.
        this._created_at = created_at;
    }
}
