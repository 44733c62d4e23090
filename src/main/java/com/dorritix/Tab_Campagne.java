package com.dorritix;

/**
 * Plain holder for one campaign row. Every value except the id is kept as a String, dates and the
 * target count included, so no parsing or range check happens here.
 */
public class Tab_Campagne {

    //private variables
    private int _id;
    private String _date_debut_Cam;
    private String _date_relance_Cam;
    private String _nom_Cam;
    private String _descriptif_Cam;
    private String _canal_Cam;
    private String _objet_mail_Cam;
    private String _message_sms_mail_Cam;
    private String _fichier_mail_Cam;
    private String _fichier_joint_Cam;
    /**
     * Count held as text: callers must parse it themselves, and nothing here stops a non-numeric
     * or null value.
     */
    private String _nb_cible_Cam;
    private String _criteria_Cam;
    private String _cible3_Cam;


    /** Empty constructor      */
    public Tab_Campagne(){

    }

    /**
     constructor
     -> @param int id
     -> @param string date_debut_Cam
     -> @param string date_relance_Cam
     -> @param string nom_Cam
     -> @param string descriptif_Cam
     -> @param string canal_Cam
     -> @param string objet_mail_Cam
     -> @param string message_sms_mail_Cam
     -> @param string fichier_mail_Cam
     -> @param string fichier_joint_Cam
     -> @param string nb_cible_Cam
     -> @param string criteria_Cam
     -> @param string cible3_Cam
     */
    public Tab_Campagne(int id, String date_debut_Cam, String date_relance_Cam,
                        String nom_Cam, String descriptif_Cam, String canal_Cam,
                        String objet_mail_Cam, String message_sms_mail_Cam,
                        String fichier_mail_Cam, String fichier_joint_Cam,
                        String nb_cible_Cam, String criteria_Cam, String cible3_Cam){
        // Each argument is stored by reference exactly as passed. Nulls and empty strings are
        // accepted and returned unchanged by the getters.
        this._id = id;
        this._date_debut_Cam = date_debut_Cam;
        this._date_relance_Cam = date_relance_Cam;
        this._nom_Cam = nom_Cam;
        this._descriptif_Cam = descriptif_Cam;
        this._canal_Cam = canal_Cam;
        this._objet_mail_Cam = objet_mail_Cam;
        this._message_sms_mail_Cam = message_sms_mail_Cam;
        this._fichier_mail_Cam = fichier_mail_Cam;
        this._fichier_joint_Cam = fichier_joint_Cam;
        this._nb_cible_Cam = nb_cible_Cam;
        this._criteria_Cam = criteria_Cam;
        this._cible3_Cam = cible3_Cam;
    }

    /**
     * Without an id argument, _id keeps Java's default of 0 until setID is called, so a 0 here
     * means no id has been assigned yet.
     */
    public Tab_Campagne(String date_debut_Cam, String date_relance_Cam,
                        String nom_Cam, String descriptif_Cam, String canal_Cam,
                        String objet_mail_Cam, String message_sms_mail_Cam,
                        String fichier_mail_Cam, String fichier_joint_Cam,
                        String nb_cible_Cam, String criteria_Cam, String cible3_Cam){
        // Same assignment order as the full constructor minus the id. Keep the two parameter lists
        // in step when a field is added, since all twelve are positional Strings and a swap will
        // still compile.
        this._date_debut_Cam = date_debut_Cam;
        this._date_relance_Cam = date_relance_Cam;
        this._nom_Cam = nom_Cam;
        this._descriptif_Cam = descriptif_Cam;
        this._canal_Cam = canal_Cam;
        this._objet_mail_Cam = objet_mail_Cam;
        this._message_sms_mail_Cam = message_sms_mail_Cam;
        this._fichier_mail_Cam = fichier_mail_Cam;
        this._fichier_joint_Cam = fichier_joint_Cam;
        this._nb_cible_Cam = nb_cible_Cam;
        this._criteria_Cam = criteria_Cam;
        this._cible3_Cam = cible3_Cam;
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
        // Any int is accepted, including 0 and negatives. No uniqueness is enforced by this class.
        this._id = id;
    }


    /**  date_debut_Cam
     * @return date_debut_Cam
     */
    public String getDate_debut_Cam(){
        return this._date_debut_Cam;
    }

    /**                           setting date_debut_Cam
     * @param date_debut_Cam
     */
    public void setDate_debut_Cam(String date_debut_Cam){
        // Stored as given. No date format is checked, so ordering against the relance date is the
        // caller's concern.
        this._date_debut_Cam = date_debut_Cam;
    }


    /**
     * date_relance_Cam
     * @return date_relance_Cam
     */
    public String getDate_relance_Cam(){
        return this._date_relance_Cam;
    }

    /**      setting setDate_relance_Cam
     *
     * @param date_relance_Cam
     */
    public void setDate_relance_Cam(String date_relance_Cam){
        this._date_relance_Cam = date_relance_Cam;
    }


    /**
     *
     * nom_Cam
     * @return nom_Cam
     */
    public String getNom_Cam(){
        return this._nom_Cam;
    }

    /**
     * setting nom_Cam
     * @param nom_Cam
     */
    public void setNom_Cam(String nom_Cam){
        this._nom_Cam = nom_Cam;
    }


    /** getting descriptif_Cam
     * @return descriptif_Cam
     */
    public String getDescriptif_Cam(){
        return this._descriptif_Cam;
    }

    /**              setting descriptif_Cam
     *
     * @param descriptif_Cam
     */
    public void setDescriptif_Cam(String descriptif_Cam){
        this._descriptif_Cam = descriptif_Cam;
    }


    /**
     * getting canal_Cam
     * @return canal_Cam
     */
    public String getCanal_Cam(){
        return this._canal_Cam;
    }

    /**
     *
     * setting canal_Cam
     * @param canal_Cam
     */
    public void setCanal_Cam(String canal_Cam){
        this._canal_Cam = canal_Cam;
    }


    /** getting objet_mail_Cam
     * @return objet_mail_Cam
     */
    public String getObjet_mail_Cam(){
        return this._objet_mail_Cam;
    }

    /**
     *     setting objet_mail_Cam
     * @param objet_mail_Cam
     */
    public void setObjet_mail_Cam(String objet_mail_Cam){
        this._objet_mail_Cam = objet_mail_Cam;
    }



    /**
     * getting message_sms_mail_Cam
     * @return message_sms_mail_Cam
     */
    public String getMessage_sms_mail_Cam(){
        return this._message_sms_mail_Cam;
    }

    /**
     *      setting message_sms_mail_Cam
     * @param message_sms_mail_Cam
     */
    public void setMessage_sms_mail_Cam(String message_sms_mail_Cam){
        this._message_sms_mail_Cam = message_sms_mail_Cam;
    }

    /**
     * getting fichier_mail_Cam
     * @return fichier_mail_Cam
     */
    public String getFichier_mail_Cam(){
        return this._fichier_mail_Cam;
    }


    /**
     * setting fichier_mail_Cam
     * @param fichier_mail_Cam
     */
    public void setFichier_mail_Cam(String fichier_mail_Cam){
        this._fichier_mail_Cam = fichier_mail_Cam;
    }


    /**
     * getting fichier_joint_Cam
     * @return fichier_joint_Cam
     */
    public String getFichier_joint_Cam(){
        return this._fichier_joint_Cam;
    }


    /**
     *     setting fichier_joint_Cam
     * @param fichier_joint_Cam
     */
    public void setFichier_joint_Cam(String fichier_joint_Cam){
        this._fichier_joint_Cam = fichier_joint_Cam;
    }

    /**
     * getting nb_cible_Cam
     * @return nb_cible_Cam
     */
    public String getNb_cible_Cam(){
        return this._nb_cible_Cam;
    }


    /**
     *   setting nb_cible_Cam
     *
     * @param nb_cible_Cam
     */
    public void setNb_cible_Cam(String nb_cible_Cam){
        // Accepts any text, for example "12" or "". Converting it to a number is left to whoever
        // reads it back.
        this._nb_cible_Cam = nb_cible_Cam;
    }


    /**
     * getting criteria_Cam
     * @return criteria_Cam
     */
    public String getCriteria_Cam(){
        return this._criteria_Cam;
    }

    /**
     *  setting criteria_Cam
     * @param criteria_Cam
     */
    public void setCriteria_Cam(String criteria_Cam){
        this._criteria_Cam = criteria_Cam;
    }

    /**
     * getting cible3
     * @return cible3_cam
     */
    public String getCible3_Cam(){
        return this._cible3_Cam;
    }

    /**
     *  setting cible3
     * @param cible3
     */
    public void setCible3_Cam(String cible3){
        // The parameter is named cible3 rather than cible3_Cam, but it sets the same field that
        // getCible3_Cam returns.
        this._cible3_Cam = cible3;
    }
}
