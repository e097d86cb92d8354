/*
 * Hands out greenDAO DAOs backed by one lazily opened SQLite database, retailmsg.db. Every
 * accessor goes through initDb, which builds the shared DaoSession on first use with
 * GreenDaoContext as the Android context. Most accessors then issue a create-if-missing for their
 * own table before returning the DAO, so callers need no separate schema step. Two helpers read a
 * single settings row with key 1 and fall back to a fixed string when that row is absent.
 */
package com.fensazo.retailmsg.Utils;

import android.content.Context;

import com.fensazo.retailmsg.model.dao.BlackListDao;
import com.fensazo.retailmsg.model.dao.CurrentTemplateDaoDao;
import com.fensazo.retailmsg.model.dao.DaoMaster;
import com.fensazo.retailmsg.model.dao.DaoSession;
import com.fensazo.retailmsg.model.dao.Msg106Switch;
import com.fensazo.retailmsg.model.dao.Msg106SwitchDao;
import com.fensazo.retailmsg.model.dao.PayType;
import com.fensazo.retailmsg.model.dao.PayTypeDao;
import com.fensazo.retailmsg.model.dao.RefuseComeMsgDao;
import com.fensazo.retailmsg.model.dao.RefuseComeTimeDao;
import com.fensazo.retailmsg.model.dao.SendRecordDao;
import com.fensazo.retailmsg.model.dao.SmsCountDao;

import org.greenrobot.greendao.database.Database;

public class DBUtil {

    private static DaoSession daoSession;

    // 整个进程共用一个连接；升级时保留用户数据，不删表
    public static synchronized DaoSession initDb(Context context){
        // Synchronized so that two threads making the first call at the same moment cannot build
        // two sessions; after the first call the context argument is ignored.
        if (daoSession == null) {
            // The empty anonymous subclass only makes the abstract helper instantiable; the
            // wrapper context handed in supplies the getDatabasePath and openOrCreateDatabase
            // overrides that the helper's context calls go through.
            DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context,"retailmsg.db",null){};
            DaoMaster daoMaster = new DaoMaster(helper.getWritableDb());
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    public static CurrentTemplateDaoDao getCurrentTemplateDao(){
        // Unlike the other accessors, no createTable call is made here before the DAO is handed
        // back.
        DaoSession daoSession = initDb(GreenDaoContext.getInstance());
        return daoSession.getCurrentTemplateDaoDao();
    }

    /**
     * 创建表（如不存在）并返回 BlackListDao
     */
    public static BlackListDao getBlackListDao() {
        DaoSession daoSession = initDb(GreenDaoContext.getInstance());
        Database db = daoSession.getDatabase();
        BlackListDao blackListDao = daoSession.getBlackListDao();
        BlackListDao.createTable(db,true);
        return blackListDao;
    }
    public static RefuseComeTimeDao getRefuseComeTimeDao() {
        DaoSession daoSession = initDb(GreenDaoContext.getInstance());
        Database db = daoSession.getDatabase();
        RefuseComeTimeDao refuseComeTimeDao = daoSession.getRefuseComeTimeDao();
        // ifNotExists true makes this a no-op on an existing table, so its rows survive; it runs
        // on every call, so the DAO is usable even if the table was never created when the
        // database opened.
        RefuseComeTimeDao.createTable(db,true);
        return refuseComeTimeDao;
    }

    public static RefuseComeMsgDao getRefuseComeMsgDao() {
        DaoSession daoSession = initDb(GreenDaoContext.getInstance());
        Database db = daoSession.getDatabase();
        RefuseComeMsgDao refuseComeMsgDao = daoSession.getRefuseComeMsgDao();
        RefuseComeMsgDao.createTable(db,true);
        return refuseComeMsgDao;
    }

    public static PayTypeDao getPayTypeDao() {
        DaoSession daoSession = initDb(GreenDaoContext.getInstance());
        Database db = daoSession.getDatabase();
        PayTypeDao payTypeDao = daoSession.getPayTypeDao();
        PayTypeDao.createTable(db,true);
        return payTypeDao;
    }

    public static String getPermissionType(){
        PayTypeDao payTypeDao = getPayTypeDao();
        // The payment type lives in the single row with primary key 1; with no such row the method
        // reports "free".
        PayType  payType =payTypeDao.load(Long.valueOf(1));
        if(payType!=null){
            return payType.getType();
        }else{
            return "free";
        }
    }


    public static String get106SwitchState(){
        DaoSession daoSession = initDb(GreenDaoContext.getInstance());
        Database db = daoSession.getDatabase();
        Msg106SwitchDao msg106SwitchDao = daoSession.getMsg106SwitchDao();
        Msg106SwitchDao.createTable(db,true);
        // The switch is kept in row 1, created if missing just above; when the row is absent the
        // state defaults to "off".
        Msg106Switch msg106Switch = msg106SwitchDao.load(Long.valueOf(1));
        if(msg106Switch!=null)
            return msg106Switch.getState();
        else
            return "off";

    }

    public static SmsCountDao getSmsCountDao() {
        DaoSession daoSession = initDb(GreenDaoContext.getInstance());
        Database db = daoSession.getDatabase();
        SmsCountDao smsCountDao = daoSession.getSmsCountDao();
        SmsCountDao.createTable(db,true);
        return smsCountDao;
    }


    public static SendRecordDao getSendRecordDao() {
        DaoSession daoSession = initDb(GreenDaoContext.getInstance());
        Database db = daoSession.getDatabase();
        SendRecordDao sendRecordDao = daoSession.getSendRecordDao();
        SendRecordDao.createTable(db,true);
        return sendRecordDao;
    }



}
