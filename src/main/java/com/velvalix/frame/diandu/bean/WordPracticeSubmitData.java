/*
 * Holds a spelling practice's catalog id, submit type, current spell position, and the spelt and
 * marked word lists. It uses Java serialisation, along with its Spelldata and Markdata entries.
 */
package com.velvalix.frame.diandu.bean;

import java.util.List;

/**
 * A spelling practice's answers to submit (also the unfinished practice the server hands back).
 */
public class WordPracticeSubmitData implements java.io.Serializable {
    private String catalog_id;
    private int submit_type;
    /**
     * spell_index and both lists have getters for reading back an unfinished try; catalog_id and
     * submit_type only have setters.
     */
    private int spell_index;
    private List<Spelldata> spell_datas;
    private List<Markdata> mark_datas;

    public void setCatalog_id(String catalog_id) {
        this.catalog_id = catalog_id;
    }

    public void setSubmit_type(int submit_type) {
        this.submit_type = submit_type;
    }

    public int getSpell_index() {
        return spell_index;
    }

    public void setSpell_index(int spell_index) {
        this.spell_index = spell_index;
    }

    public List<Spelldata> getSpell_datas() {
        return spell_datas;
    }

    public void setSpell_datas(List<Spelldata> spell_datas) {
        this.spell_datas = spell_datas;
    }

    public List<Markdata> getMark_datas() {
        return mark_datas;
    }

    public void setMark_datas(List<Markdata> mark_datas) {
        this.mark_datas = mark_datas;
    }
}
