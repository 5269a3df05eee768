package com.belvatia.activity.data.model;

import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.JoinProperty;
import org.greenrobot.greendao.annotation.ToMany;

@Entity
public class DictationBookData {
    @Id
    private long id;
    private int term;
    private int total_num;
    private int grade;
    private int version_code;
    private String cover_url;
    private int edition;
    private String download_url;
    private boolean on_line;
    private int wrongCount;
    @ToMany(joinProperties = {
            @JoinProperty(name = "id", referencedName = "book_id")
    })
    public List<DictationClassData> contents;

    /** Used to resolve relations. */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DictationBookDataDao myDao;

    public int getWrongCount() {
        return wrongCount;
    }

    public void setWrongCount(int wrongCount) {
        this.wrongCount = wrongCount;
    }

    public int getTerm() {
        return term;
    }

    public void setTerm(int term) {
        this.term = term;
    }

    public int getTotal_num() {
        return total_num;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getVersion_code() {
        return version_code;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public int getEdition() {
        return edition;
    }

    public void setEdition(int edition) {
        this.edition = edition;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public boolean isOn_line() {
        return on_line;
    }

    @Generated(hash = 353454222)
    public DictationBookData(long id, int term, int total_num, int grade,
                             int version_code, String cover_url, int edition, String download_url,
                             boolean on_line) {
        this.id = id;
        this.term = term;
        this.total_num = total_num;
        this.grade = grade;
        this.version_code = version_code;
        this.cover_url = cover_url;
        this.edition = edition;
        this.download_url = download_url;
        this.on_line = on_line;
    }

    @Generated(hash = 1451630585)
    public DictationBookData() {
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean getOn_line() {
        return this.on_line;
    }

    public void setOn_line(boolean on_line) {
        this.on_line = on_line;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Generated(hash = 1517041058)
    public List<DictationClassData> getContents() {
        if (contents == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DictationClassDataDao targetDao = daoSession.getDictationClassDataDao();
            List<DictationClassData> contentsNew = targetDao
                    ._queryDictationBookData_Contents(id);
            synchronized (this) {
                if (contents == null) {
                    contents = contentsNew;
                }
            }
        }
        return contents;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    @Generated(hash = 1428711557)
    public synchronized void resetContents() {
        contents = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 128553479)
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 1942392019)
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    @Generated(hash = 713229351)
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    @Generated(hash = 44556074)
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getDictationBookDataDao() : null;
    }
}
