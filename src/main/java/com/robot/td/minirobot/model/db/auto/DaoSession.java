/*
 * Bundles one DAO per entity for a single session, built from the configs that the master
 * registered. Each config is cloned before its identity scope is set, so sessions never share an
 * entity cache, and the DAOs are created only after their configs are ready. Registering each
 * entity class with its DAO lets the generic calls of the base session reach the right DAO. The
 * getters return these same instances every time.
 */
package com.robot.td.minirobot.model.db.auto;

import com.robot.td.minirobot.model.db.bean.DeviceConnectBean;
import com.robot.td.minirobot.model.db.bean.ModeBean;
import com.robot.td.minirobot.model.db.bean.ShortcutBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    public final DaoConfig modeConfig;
    public final DaoConfig shortcutConfig;
    public final DaoConfig deviceConnectConfig;

    public final ModeBeanDao modeDao;
    public final ShortcutBeanDao shortcutDao;
    public final DeviceConnectBeanDao deviceConnectDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Without the clone, initIdentityScope would change the master's shared config, and every
        // session would use one cache.
        modeConfig = daoConfigMap.get(ModeBeanDao.class).clone();
        modeConfig.initIdentityScope(type);

        shortcutConfig = daoConfigMap.get(ShortcutBeanDao.class).clone();
        shortcutConfig.initIdentityScope(type);

        deviceConnectConfig = daoConfigMap.get(DeviceConnectBeanDao.class).clone();
        deviceConnectConfig.initIdentityScope(type);

        modeDao = new ModeBeanDao(modeConfig, this);
        shortcutDao = new ShortcutBeanDao(shortcutConfig, this);
        deviceConnectDao = new DeviceConnectBeanDao(deviceConnectConfig, this);

        // Maps each entity class to its DAO, so a base-session call such as insert on a ModeBean
        // is routed to modeDao.
        registerDao(ModeBean.class, modeDao);
        registerDao(ShortcutBean.class, shortcutDao);
        registerDao(DeviceConnectBean.class, deviceConnectDao);
    }

    public DeviceConnectBeanDao getDeviceConnectBeanDao() {
        return deviceConnectDao;
    }

    public ModeBeanDao getModeBeanDao() {
        return modeDao;
    }

    public ShortcutBeanDao getShortcutBeanDao() {
        return shortcutDao;
    }

}
