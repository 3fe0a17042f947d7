/*
 * Gives one greenDAO session its own DAO for each of two entity types. The constructor clones each
 * DaoConfig from the shared map, sets up its identity scope with the given type, creates the DAO,
 * and registers it under its entity class. clear empties both identity scopes.
 */
package com.priviren.model.msg;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig conversationMessageListDaoConfig;
    private final DaoConfig iMMessageDetailsDaoConfig;

    private final ConversationMessageListDao conversationMessageListDao;
    private final IMMessageDetailsDao iMMessageDetailsDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from other sessions built from the
        // same map; the map must hold an entry for this DAO class, or get returns null and clone
        // throws.
        conversationMessageListDaoConfig = daoConfigMap.get(ConversationMessageListDao.class).clone();
        conversationMessageListDaoConfig.initIdentityScope(type);

        iMMessageDetailsDaoConfig = daoConfigMap.get(IMMessageDetailsDao.class).clone();
        iMMessageDetailsDaoConfig.initIdentityScope(type);

        conversationMessageListDao = new ConversationMessageListDao(conversationMessageListDaoConfig, this);
        iMMessageDetailsDao = new IMMessageDetailsDao(iMMessageDetailsDaoConfig, this);

        // Registration lets generic session calls find the right DAO from an entity's class.
        registerDao(ConversationMessageList.class, conversationMessageListDao);
        registerDao(IMMessageDetails.class, iMMessageDetailsDao);
    }
    
    /**
     * Cached entities are dropped, so later loads build fresh objects from the database.
     */
    public void clear() {
        conversationMessageListDaoConfig.clearIdentityScope();
        iMMessageDetailsDaoConfig.clearIdentityScope();
    }

    public ConversationMessageListDao getConversationMessageListDao() {
        return conversationMessageListDao;
    }

    public IMMessageDetailsDao getIMMessageDetailsDao() {
        return iMMessageDetailsDao;
    }

}
