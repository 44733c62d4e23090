package com.dorritix;

/**
 * Holder for one task row. Dates, time, occurrence and repeat are all Strings, so no date
 * arithmetic or validation happens here.
 */
public class Tab_Todo {

    //private variables
    private int _id;
    private String _cat;
    private String _titre;
    private String _desc;
    private String _date_Tac;
    /**
     * End date as text. Nothing ensures it falls after _date_Tac.
     */
    private String _date_Tac_end;
    private String _time_Tac;
    /**
     * Occurrence and repeat are free text. Their meaning is set by the code that fills and reads
     * them.
     */
    private String _occur;
    private String _repeat;
    private String _societe;


    /** Empty constructor      */
    public Tab_Todo(){

    }

    /**
     constructor
     -> @param int id
     -> @param string cat
     -> @param string titre
     -> @param string desc
     -> @param string date_Tac
     -> @param string date_Tac_end
     -> @param string time_Tac
     -> @param string occur
     -> @param string repeat
     -> @param string societe
     */
    public Tab_Todo(int id, String cat, String titre, String desc,
                    String date_Tac, String date_Tac_end, String time_Tac,
                    String occur, String repeat, String societe){
        this._id = id;
        this._cat = cat;
        this._titre = titre;
        this._desc = desc;
        this._date_Tac = date_Tac;
        this._date_Tac_end = date_Tac_end;
        this._time_Tac = time_Tac;
        this._occur = occur;
        this._repeat = repeat;
        this._societe = societe;
    }

    /**
     * The id-less constructor leaves _id at 0. Its nine positional Strings must match the order of
     * the full constructor, since a swap still compiles.
     */
    public Tab_Todo(String cat, String titre, String desc,
                    String date_Tac, String date_Tac_end, String time_Tac,
                    String occur, String repeat, String societe){
        this._cat = cat;
        this._titre = titre;
        this._desc = desc;
        this._date_Tac = date_Tac;
        this._date_Tac_end = date_Tac_end;
        this._time_Tac = time_Tac;
        this._occur = occur;
        this._repeat = repeat;
        this._societe = societe;
    }



    /**                                 get ID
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
     * @param cat
     */
    public void setCat(String cat){
        this._cat = cat;
    }


    /**
     * titre
     * @return titre
     */
    public String getTitre(){
        return this._titre;
    }

    /**      setting titre
     *
     * @param titre
     */
    public void setTitre(String titre){
        this._titre = titre;
    }


    /**
     *
     * desc
     * @return desc
     */
    public String getDesc(){
        return this._desc;
    }

    /**
     * setting desc
     * @param desc
     */
    public void setDesc(String desc){
        this._desc = desc;
    }

    /**      getting date_Tac
     *
     * @return date_Tac
     */
    public String getDate_Tac(){
        return this._date_Tac;
    }
    /**
     *         setting date_Tac
     *
     * @param date_Tac
     */
    public void setDate_Tac(String date_Tac){
        this._date_Tac = date_Tac;
    }


    /** getting date_Tac_end
     * @return date_Tac_end
     */
    public String getDate_Tac_end(){
        return this._date_Tac_end;
    }

    /**              setting date_Tac_end
     *
     * @param date_Tac_end
     */
    public void setDate_Tac_end(String date_Tac_end){
        // Stored without comparing it with the start date.
        this._date_Tac_end = date_Tac_end;
    }

    /** getting time_Tac
     * @return time_Tac
     */
    public String getTime_Tac(){
        return this._time_Tac;
    }

    /**              setting time_Tac
     *
     * @param time_Tac
     */
    public void setTime_Tac(String time_Tac){
        this._time_Tac = time_Tac;
    }

    /** getting occur
     * @return occur
     */
    public String getOccur(){
        return this._occur;
    }

    /**              setting occur
     *
     * @param occur
     */
    public void setOccur(String occur){
        this._occur = occur;
    }
    /** getting repeat
     * @return repeat
     */
    public String getRepeat(){
        return this._repeat;
    }

    /**              setting repeat
     *
     * @param repeat
     */
    public void setRepeat(String repeat){
        this._repeat = repeat;
    }
    /** getting societe
     * @return societe
     */
    public String getSociete(){
        return this._societe;
    }
    /**
     *         setting societe
     *
     * @param societe
     */
    public void setSociete(String societe){
        this._societe = societe;
    }


    /**
     * Only the id and start date are shown, for example "7 - 2015-03-02" followed by a newline. A
     * null date prints as "null", and an unset id as 0.
     */
    @Override
    public String toString() {
        // The trailing newline is part of the returned text, so callers that print it get a line
        // break without adding one.
        return _id + " - "+_date_Tac+"\n";
    }
}
