/*
 * Builds one DAO for each of the ten entity types in a single session and lets callers fetch those
 * DAOs or clear their entity caches. The constructor copies each DaoConfig from the DaoMaster's
 * map and gives each copy its own identity scope of the requested type, so sessions made from one
 * DaoMaster do not share cached entities. It then creates each DAO with its config and this
 * session, and registers the DAO under its entity class so the base session's generic methods can
 * route an entity to it.
 */
package co.jaldalio.chatapp.greendao;

import co.jaldalio.chatapp.model.greendao.BlackListInfo;
import co.jaldalio.chatapp.model.greendao.Contact;
import co.jaldalio.chatapp.model.greendao.ConversationBean;
import co.jaldalio.chatapp.model.greendao.FriendsInfo;
import co.jaldalio.chatapp.model.greendao.GroupInfo;
import co.jaldalio.chatapp.model.greendao.LocalUserConfig;
import co.jaldalio.chatapp.model.greendao.MessageBean;
import co.jaldalio.chatapp.model.greendao.MomentNotify;
import co.jaldalio.chatapp.model.greendao.SecretKey;
import co.jaldalio.chatapp.model.greendao.StrangerInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Each config belongs to this session only; clear() empties the identity scopes they hold.
     */
    private final DaoConfig blackListInfoDaoConfig;
    private final DaoConfig contactDaoConfig;
    private final DaoConfig conversationBeanDaoConfig;
    private final DaoConfig friendsInfoDaoConfig;
    private final DaoConfig groupInfoDaoConfig;
    private final DaoConfig localUserConfigDaoConfig;
    private final DaoConfig messageBeanDaoConfig;
    private final DaoConfig momentNotifyDaoConfig;
    private final DaoConfig secretKeyDaoConfig;
    private final DaoConfig strangerInfoDaoConfig;

    private final BlackListInfoDao blackListInfoDao;
    private final ContactDao contactDao;
    private final ConversationBeanDao conversationBeanDao;
    private final FriendsInfoDao friendsInfoDao;
    private final GroupInfoDao groupInfoDao;
    private final LocalUserConfigDao localUserConfigDao;
    private final MessageBeanDao messageBeanDao;
    private final MomentNotifyDao momentNotifyDao;
    private final SecretKeyDao secretKeyDao;
    private final StrangerInfoDao strangerInfoDao;

    /**
     * daoConfigMap must hold an entry for every one of the ten DAO classes, as DaoMaster's
     * constructor provides. A missing entry makes get return null and the clone call throw.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the master's shared config untouched, so initIdentityScope affects only
        // this session. With IdentityScopeType.None no entity cache is kept.
        blackListInfoDaoConfig = daoConfigMap.get(BlackListInfoDao.class).clone();
        blackListInfoDaoConfig.initIdentityScope(type);

        contactDaoConfig = daoConfigMap.get(ContactDao.class).clone();
        contactDaoConfig.initIdentityScope(type);

        conversationBeanDaoConfig = daoConfigMap.get(ConversationBeanDao.class).clone();
        conversationBeanDaoConfig.initIdentityScope(type);

        friendsInfoDaoConfig = daoConfigMap.get(FriendsInfoDao.class).clone();
        friendsInfoDaoConfig.initIdentityScope(type);

        groupInfoDaoConfig = daoConfigMap.get(GroupInfoDao.class).clone();
        groupInfoDaoConfig.initIdentityScope(type);

        localUserConfigDaoConfig = daoConfigMap.get(LocalUserConfigDao.class).clone();
        localUserConfigDaoConfig.initIdentityScope(type);

        messageBeanDaoConfig = daoConfigMap.get(MessageBeanDao.class).clone();
        messageBeanDaoConfig.initIdentityScope(type);

        momentNotifyDaoConfig = daoConfigMap.get(MomentNotifyDao.class).clone();
        momentNotifyDaoConfig.initIdentityScope(type);

        secretKeyDaoConfig = daoConfigMap.get(SecretKeyDao.class).clone();
        secretKeyDaoConfig.initIdentityScope(type);

        strangerInfoDaoConfig = daoConfigMap.get(StrangerInfoDao.class).clone();
        strangerInfoDaoConfig.initIdentityScope(type);

        // The DAOs are created only after every config has its scope, and each receives this
        // session.
        blackListInfoDao = new BlackListInfoDao(blackListInfoDaoConfig, this);
        contactDao = new ContactDao(contactDaoConfig, this);
        conversationBeanDao = new ConversationBeanDao(conversationBeanDaoConfig, this);
        friendsInfoDao = new FriendsInfoDao(friendsInfoDaoConfig, this);
        groupInfoDao = new GroupInfoDao(groupInfoDaoConfig, this);
        localUserConfigDao = new LocalUserConfigDao(localUserConfigDaoConfig, this);
        messageBeanDao = new MessageBeanDao(messageBeanDaoConfig, this);
        momentNotifyDao = new MomentNotifyDao(momentNotifyDaoConfig, this);
        secretKeyDao = new SecretKeyDao(secretKeyDaoConfig, this);
        strangerInfoDao = new StrangerInfoDao(strangerInfoDaoConfig, this);

        // Mapping each entity class to its DAO lets session calls such as insert(entity) or
        // load(ConversationBean.class, key) reach the right DAO.
        registerDao(BlackListInfo.class, blackListInfoDao);
        registerDao(Contact.class, contactDao);
        registerDao(ConversationBean.class, conversationBeanDao);
        registerDao(FriendsInfo.class, friendsInfoDao);
        registerDao(GroupInfo.class, groupInfoDao);
        registerDao(LocalUserConfig.class, localUserConfigDao);
        registerDao(MessageBean.class, messageBeanDao);
        registerDao(MomentNotify.class, momentNotifyDao);
        registerDao(SecretKey.class, secretKeyDao);
        registerDao(StrangerInfo.class, strangerInfoDao);
    }
    
    /**
     * Empties every entity cache so later loads read rows from the database again. Objects already
     * handed out are left unchanged, and a later load of the same key returns a new object.
     */
    public void clear() {
        blackListInfoDaoConfig.clearIdentityScope();
        contactDaoConfig.clearIdentityScope();
        conversationBeanDaoConfig.clearIdentityScope();
        friendsInfoDaoConfig.clearIdentityScope();
        groupInfoDaoConfig.clearIdentityScope();
        localUserConfigDaoConfig.clearIdentityScope();
        messageBeanDaoConfig.clearIdentityScope();
        momentNotifyDaoConfig.clearIdentityScope();
        secretKeyDaoConfig.clearIdentityScope();
        strangerInfoDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the single DAO built in the constructor, so every call returns the same
     * instance.
     */
    public BlackListInfoDao getBlackListInfoDao() {
        return blackListInfoDao;
    }

    public ContactDao getContactDao() {
        return contactDao;
    }

    public ConversationBeanDao getConversationBeanDao() {
        return conversationBeanDao;
    }

    public FriendsInfoDao getFriendsInfoDao() {
        return friendsInfoDao;
    }

    public GroupInfoDao getGroupInfoDao() {
        return groupInfoDao;
    }

    public LocalUserConfigDao getLocalUserConfigDao() {
        return localUserConfigDao;
    }

    public MessageBeanDao getMessageBeanDao() {
        return messageBeanDao;
    }

    public MomentNotifyDao getMomentNotifyDao() {
        return momentNotifyDao;
    }

    public SecretKeyDao getSecretKeyDao() {
        return secretKeyDao;
    }

    public StrangerInfoDao getStrangerInfoDao() {
        return strangerInfoDao;
    }

}
