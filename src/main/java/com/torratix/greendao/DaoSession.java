/*
 * Opens a greenDAO session with a single DAO, for PUserInfoBean. Its copied config gets an
 * identity scope of the requested type before the DAO is registered with the base session.
 */
package com.torratix.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * 这里就是使用 SDK greendao生成的DAO,这里可以继续使用GreenDao 的语法,对数据库进行操作
 */
public class DaoSession extends AbstractDaoSession {

	private final DaoConfig pUserInfoBeanDaoConfig;

	private final PUserInfoBeanDao pUserInfoBeanDao;

	public DaoSession(SQLiteDatabase db, IdentityScopeType type,
	                  Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
			                  daoConfigMap) {
		super(db);

		// Cloning keeps this session's identity scope apart from the shared config in the map. A
		// map without PUserInfoBeanDao gives null here, and the constructor throws.
		pUserInfoBeanDaoConfig = daoConfigMap.get(PUserInfoBeanDao.class)
		                                     .clone();
		pUserInfoBeanDaoConfig.initIdentityScope(type);

		pUserInfoBeanDao = new PUserInfoBeanDao(pUserInfoBeanDaoConfig, this);

		registerDao(PUserInfoBean.class, pUserInfoBeanDao);
	}

	/**
	 * Empties only the in-memory identity cache; database rows are not touched.
	 */
	public void clear() {
		pUserInfoBeanDaoConfig.getIdentityScope()
		                      .clear();

	}

	public PUserInfoBeanDao getPUserInfoBeanDao() {
		return pUserInfoBeanDao;
	}

}
