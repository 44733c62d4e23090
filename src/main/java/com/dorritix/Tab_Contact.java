package com.dorritix;

/**
 * Holder for one contact row. All values except the id are Strings, including date, postcode,
 * phone and the stop-campaign flag, and none is validated or parsed here.
 */
public class Tab_Contact implements java.io.Serializable {

    //private variables
    private int _id;
    private String _date_contact_Co;
    private String _societe;
    private String _m;
    private String _prenom;
    private String _nom;
    private String _adresse;
    private String _cp;
    private String _ville;
    private String _tel;
    private String _mail;
    private String _notes;
    private String _http;
    private String _a_faire;
    private String _rappel;
    private String _qualif;
    private String _cat;
    /**
     * Kept as text like every other field. Whatever values mark a contact as excluded are decided
     * by the code that reads it, not here.
     */
    private String _stop_campagne;


    /** Empty constructor      */
    public Tab_Contact(){

    }

    /**
     constructor
     -> @param _id
     -> @param _date_contact_Co
     -> @param _societe
     -> @param _m
     -> @param _prenom
     -> @param _nom
     -> @param _adresse
     -> @param _cp
     -> @param _ville
     -> @param _tel
     -> @param _mail
     -> @param _notes
     -> @param _http
     -> @param _a_faire
     -> @param _rappel
     -> @param _qualif
     -> @param _cat
     -> @param _stop_campagne
     */
    public Tab_Contact(int _id, String _date_contact_Co, String _societe,
                       String _m, String _prenom, String _nom, String _adresse,
                       String _cp, String _ville, String _tel, String _mail, String _notes,
                       String _http, String _a_faire, String _rappel, String _qualif, String _cat,String _stop_campagne){
        // The parameters share the field names, so every assignment needs this.; dropping it would
        // assign each parameter to itself and leave the field null.
        this._id = _id;
        this._date_contact_Co = _date_contact_Co;
        this._societe = _societe;
        this._m = _m;
        this._prenom = _prenom;
        this._nom = _nom;
        this._adresse = _adresse;
        this._cp = _cp;
        this._ville = _ville;
        this._tel = _tel;
        this._mail = _mail;
        this._notes = _notes;
        this._http = _http;
        this._a_faire = _a_faire;
        this._rappel = _rappel;
        this._qualif = _qualif;
        this._cat = _cat;
        this._stop_campagne = _stop_campagne;
    }

    /**
     * The id-less constructor leaves _id at 0. Its seventeen String parameters are positional and
     * must stay in the same order as the full constructor, since a swap still compiles.
     */
    public Tab_Contact(String _date_contact_Co, String _societe,
                       String _m, String _prenom, String _nom, String _adresse,
                       String _cp, String _ville, String _tel, String _mail, String _notes,
                       String _http, String _a_faire, String _rappel, String _qualif, String _cat,String _stop_campagne){
        this._date_contact_Co = _date_contact_Co;
        this._societe = _societe;
        this._m = _m;
        this._prenom = _prenom;
        this._nom = _nom;
        this._adresse = _adresse;
        this._cp = _cp;
        this._ville = _ville;
        this._tel = _tel;
        this._mail = _mail;
        this._notes = _notes;
        this._http = _http;
        this._a_faire = _a_faire;
        this._rappel = _rappel;
        this._qualif = _qualif;
        this._cat = _cat;
        // Last positional argument. Adding a field means updating both constructors.
        this._stop_campagne =_stop_campagne;
    }
    /**                             getingID
     * @return ID
     */
    public int getID(){
        return this._id;
    }


    /**                             setID
     * @param _id
     */
    public void setID(int _id){
        // The parameter shadows the field, so this. is required for the value to be stored.
        this._id = _id;
    }

    /**          date_contact_Co
     * @return date_contact_Co
     */
    public String getDate_contact_Co(){
        return this._date_contact_Co;
    }

    /**                           setting date_contact_Co
     * @param _date_contact_Co
     */
    public void setDate_contact_Co(String _date_contact_Co){
        this._date_contact_Co = _date_contact_Co;
    }

    /**                             getSociete
     * @return societe
     */
    public String getSociete(){
        return this._societe;
    }

    /**                            setSociete
     * @param _societe
     */
    public void setSociete(String _societe){
        this._societe = _societe;
    }

    /**                             getM
     * @return M
     */
    public String getM(){
        return this._m;
    }

    /** setM
     * @param _m
     */
    public void setM(String _m){
        // Stored unchanged, null included. Like the other setters it overwrites without any check.
        this._m = _m;
    }
    /**                             Prenom
     *
     * @return prenom
     */
    public String getPrenom(){
        return this._prenom;
    }

    /**                     setPrenom
     * @param _prenom
     */
    public void setPrenom(String _prenom){
        this._prenom = _prenom;
    }
    /**                         nom
     */
    public String getNom(){
        return this._nom;
    }

    /**                         setting Nom
     * @param _nom
     */
    public void setNom(String _nom){
        this._nom = _nom;
    }
    /**                         adresse
     */
    public String getAdresse(){
        return this._adresse;
    }
    /**
     *                         setting adresse
     * @param _adresse
     */
    public void setAdresse(String _adresse){
        this._adresse = _adresse;
    }
    /**                         cp
     * @return cp
     */
    public String getCp(){
        // Postcode as text, so leading zeros survive, for example "01000" stays five characters.
        return this._cp;
    }
    /**
     * setting cp
     * @param _cp
     */
    public void setCp(String _cp){
        this._cp = _cp;
    }
    /**                         _ville
     * @return ville
     */
    public String getVille(){
        return this._ville;
    }

    /**
     * setting ville
     * @param _ville
     */
    public void setVille(String _ville){
        this._ville = _ville;
    }

    /**                         tel
     * @return tel
     */
    public String getTel(){
        return this._tel;
    }

    /**             set tel
     * @param _tel
     */
    public void setTel(String _tel){
        this._tel = _tel;
    }

    /**                         getMail
     * @return Mail
     */
    public String getMail(){
        return this._mail;
    }

    /**                         setMail
     * @param _mail
     */
    public void setMail(String _mail){
        this._mail = _mail;
    }

    /**                         getNotes
     * @return notes
     */
    public String getNotes(){
        return this._notes;
    }

    /**                         NOtes
     * @param _notes
     */
    public void setNotes(String _notes){
        this._notes = _notes;
    }
    /**                         Http
     * @return _http
     */
    public String getHttp(){
        return this._http;
    }

    /**                          http
     * @param _http
     */
    public void setHttp(String _http){
        this._http = _http;
    }

    /**                          a_faire
     * @return a_faire
     */
    public String getA_faire(){
        return this._a_faire;
    }

    /**
     * setting a_faire
     * @param _a_faire
     */
    public void setA_faire(String _a_faire){
        this._a_faire = _a_faire;
    }

    /**                         getRappel
     * @return rappel
     */
    public String getRappel(){
        return this._rappel;
    }

    /**                     setrappel
     * @param _rappel
     */
    public void setRappel(String _rappel){
        this._rappel = _rappel;
    }

    /**                     getQualif
     * @return qualif
     */
    public String getQualif(){
        return this._qualif;
    }

    /**                     setqualif
     * @param _qualif
     */
    public void setQualif(String _qualif){
        this._qualif = _qualif;
    }

    /**                     getCat
     * @return cat
     */
    public String getCat(){
        return this._cat;
    }

    /**                         setCat
     * @param _cat
     */
    public void setCat(String _cat){
        // The this. prefix is required because the parameter shadows the field.
        this._cat= _cat;
    }

    /**                         getStop_campagne
     * @return stop_campagne
     */
    public String getStop_campagne(){
        return this._stop_campagne;
    }

    /**                         setStop_campagne
     * @param _stop_campagne
     */
    public void setStop_campagne(String _stop_campagne){
        // No check on the value. An empty string and null are both stored as given.
        this._stop_campagne = _stop_campagne;
    }
}
