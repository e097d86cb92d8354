/*
 * Holds one DAO per entity for a single greenDAO session. The constructor copies each DaoConfig
 * from the master's map, gives the copy an identity scope of the requested type, and builds the
 * DAO on that copy with this session. It then registers the DAO under its entity class, so the
 * session's generic methods find the right DAO. The getters hand out those same DAO instances for
 * the life of the session.
 */
package com.fensazo.retailmsg.model.dao;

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

    /**
     * Session-private copies of the master's configs, each with its own identity scope.
     */
    private final DaoConfig blackListDaoConfig;
    private final DaoConfig currentTemplateDaoDaoConfig;
    private final DaoConfig messageTemplateDaoConfig;
    private final DaoConfig msg106SwitchDaoConfig;
    private final DaoConfig payTypeDaoConfig;
    private final DaoConfig refuseComeMsgDaoConfig;
    private final DaoConfig refuseComeTimeDaoConfig;
    private final DaoConfig repeatModeDaoConfig;
    private final DaoConfig sendRecordDaoConfig;
    private final DaoConfig smsCountDaoConfig;

    /**
     * Each DAO is created once in the constructor, and its getter returns that same instance every
     * time.
     */
    private final BlackListDao blackListDao;
    private final CurrentTemplateDaoDao currentTemplateDaoDao;
    private final MessageTemplateDao messageTemplateDao;
    private final Msg106SwitchDao msg106SwitchDao;
    private final PayTypeDao payTypeDao;
    private final RefuseComeMsgDao refuseComeMsgDao;
    private final RefuseComeTimeDao refuseComeTimeDao;
    private final RepeatModeDao repeatModeDao;
    private final SendRecordDao sendRecordDao;
    private final SmsCountDao smsCountDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so that the identity scope set up next belongs to this session only, and sessions
        // made from the same master don't share cached entities. A class missing from daoConfigMap
        // makes get return null and clone throw.
        blackListDaoConfig = daoConfigMap.get(BlackListDao.class).clone();
        // With IdentityScopeType.Session this sets up an entity cache; with None no cache is kept.
        blackListDaoConfig.initIdentityScope(type);

        currentTemplateDaoDaoConfig = daoConfigMap.get(CurrentTemplateDaoDao.class).clone();
        currentTemplateDaoDaoConfig.initIdentityScope(type);

        messageTemplateDaoConfig = daoConfigMap.get(MessageTemplateDao.class).clone();
        messageTemplateDaoConfig.initIdentityScope(type);

        msg106SwitchDaoConfig = daoConfigMap.get(Msg106SwitchDao.class).clone();
        msg106SwitchDaoConfig.initIdentityScope(type);

        payTypeDaoConfig = daoConfigMap.get(PayTypeDao.class).clone();
        payTypeDaoConfig.initIdentityScope(type);

        refuseComeMsgDaoConfig = daoConfigMap.get(RefuseComeMsgDao.class).clone();
        refuseComeMsgDaoConfig.initIdentityScope(type);

        refuseComeTimeDaoConfig = daoConfigMap.get(RefuseComeTimeDao.class).clone();
        refuseComeTimeDaoConfig.initIdentityScope(type);

        repeatModeDaoConfig = daoConfigMap.get(RepeatModeDao.class).clone();
        repeatModeDaoConfig.initIdentityScope(type);

        sendRecordDaoConfig = daoConfigMap.get(SendRecordDao.class).clone();
        sendRecordDaoConfig.initIdentityScope(type);

        smsCountDaoConfig = daoConfigMap.get(SmsCountDao.class).clone();
        smsCountDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its scope, because each DAO takes its
        // config's scope when it is constructed.
        blackListDao = new BlackListDao(blackListDaoConfig, this);
        currentTemplateDaoDao = new CurrentTemplateDaoDao(currentTemplateDaoDaoConfig, this);
        messageTemplateDao = new MessageTemplateDao(messageTemplateDaoConfig, this);
        msg106SwitchDao = new Msg106SwitchDao(msg106SwitchDaoConfig, this);
        payTypeDao = new PayTypeDao(payTypeDaoConfig, this);
        refuseComeMsgDao = new RefuseComeMsgDao(refuseComeMsgDaoConfig, this);
        refuseComeTimeDao = new RefuseComeTimeDao(refuseComeTimeDaoConfig, this);
        repeatModeDao = new RepeatModeDao(repeatModeDaoConfig, this);
        sendRecordDao = new SendRecordDao(sendRecordDaoConfig, this);
        smsCountDao = new SmsCountDao(smsCountDaoConfig, this);

        // Registration maps each entity class to its DAO, so a generic call such as insert on a
        // SendRecord object reaches SendRecordDao.
        registerDao(BlackList.class, blackListDao);
        registerDao(CurrentTemplateDao.class, currentTemplateDaoDao);
        registerDao(MessageTemplate.class, messageTemplateDao);
        registerDao(Msg106Switch.class, msg106SwitchDao);
        registerDao(PayType.class, payTypeDao);
        registerDao(RefuseComeMsg.class, refuseComeMsgDao);
        registerDao(RefuseComeTime.class, refuseComeTimeDao);
        registerDao(RepeatMode.class, repeatModeDao);
        registerDao(SendRecord.class, sendRecordDao);
        registerDao(SmsCount.class, smsCountDao);
    }

    /**
     * Returns the DAO bound to this session's config and cache, not a new one.
     */
    public BlackListDao getBlackListDao() {
        return blackListDao;
    }

    public CurrentTemplateDaoDao getCurrentTemplateDaoDao() {
        return currentTemplateDaoDao;
    }

    public MessageTemplateDao getMessageTemplateDao() {
        return messageTemplateDao;
    }

    public Msg106SwitchDao getMsg106SwitchDao() {
        return msg106SwitchDao;
    }

    public PayTypeDao getPayTypeDao() {
        return payTypeDao;
    }

    public RefuseComeMsgDao getRefuseComeMsgDao() {
        return refuseComeMsgDao;
    }

    public RefuseComeTimeDao getRefuseComeTimeDao() {
        return refuseComeTimeDao;
    }

    public RepeatModeDao getRepeatModeDao() {
        return repeatModeDao;
    }

    public SendRecordDao getSendRecordDao() {
        return sendRecordDao;
    }

    public SmsCountDao getSmsCountDao() {
        return smsCountDao;
    }

}
