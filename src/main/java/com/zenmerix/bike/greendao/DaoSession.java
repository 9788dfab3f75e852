/*
 * Gives each entity its DAO over one open database; DaoMaster.newSession is what makes it. Each
 * DAO gets its own copy of the shared config, so its identity cache belongs to this session alone,
 * and clear empties both caches.
 */
package com.zenmerix.bike.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds one DAO per entity for a database, in the form greenDAO's generator gives it.
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userDaoConfig;
    private final DaoConfig phoneTraceBeanDaoConfig;

    private final UserDao userDao;
    private final PhoneTraceBeanDao phoneTraceBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so that initIdentityScope sets up a cache for this session without touching the
        // config held in DaoMaster's map.
        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        phoneTraceBeanDaoConfig = daoConfigMap.get(PhoneTraceBeanDao.class).clone();
        phoneTraceBeanDaoConfig.initIdentityScope(type);

        userDao = new UserDao(userDaoConfig, this);
        phoneTraceBeanDao = new PhoneTraceBeanDao(phoneTraceBeanDaoConfig, this);

        registerDao(User.class, userDao);
        registerDao(PhoneTraceBean.class, phoneTraceBeanDao);
    }

    /**
     * After clear, the next load of a row builds a new object from the database instead of
     * returning a cached one.
     */
    public void clear() {
        userDaoConfig.clearIdentityScope();
        phoneTraceBeanDaoConfig.clearIdentityScope();
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public PhoneTraceBeanDao getPhoneTraceBeanDao() {
        return phoneTraceBeanDao;
    }

}
