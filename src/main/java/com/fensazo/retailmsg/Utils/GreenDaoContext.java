/*
 * Context wrapper around the application context, used as the Android context when DBUtil opens
 * the greenDAO database. Before handing back a database path it makes sure the directory and an
 * empty file exist, and it opens databases straight through SQLiteDatabase at that path. One
 * instance is created eagerly when the class loads.
 */
package com.fensazo.retailmsg.Utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.fensazo.retailmsg.application.MsgApplication;

import java.io.File;
import java.io.IOException;

public class GreenDaoContext extends ContextWrapper {
    private Context mContext;
    /**
     * Built at class load, so MsgApplication.getContext() must already return a context the first
     * time this class is touched.
     */
    private static GreenDaoContext greenDaoContext = new GreenDaoContext();

    public GreenDaoContext() {
        super(MsgApplication.getContext());
        mContext = MsgApplication.getContext();
    }
    public static GreenDaoContext getInstance(){
        return greenDaoContext;
    }

    // 获得数据库路径，如果不存在，则创建文件
    @Override
    public File getDatabasePath(String name) {
        // 判断是否存在sd卡，如果不存在，就用应用自己的数据库目录
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Log.e("test", "SD卡不存在，请加载SD卡");
            // Without mounted external storage the default path is returned as is, with no
            // directory or file created.
            return super.getDatabasePath(name);
        }
        // 数据库放在应用私有的数据库目录，其他应用不能读写
        // 判断我们自己的文件夹是否存在,不存在创建
        String dbDir = super.getDatabasePath(name).getParent();
        // Same directory and name as the default path; the only difference is that the directory
        // and file get pre-created here.
        String dbPath = dbDir + "/" + name;
        File dirFile = new File(dbDir);
        boolean isFileSuccess = false;
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        // 数据库文件
        File dbFile = new File(dbPath);
        if (!dbFile.exists()) {
            try {
                // 创建数据库文件
                isFileSuccess = dbFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            isFileSuccess = true;
        }
        // When the file could neither be found nor created, this logs and falls back to the
        // default path.
        if (isFileSuccess)
            return dbFile;
        else
            Log.e("test", "getDatabasePath: ---------name =" + name);
        return super.getDatabasePath(name);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // mode, factory and errorHandler are not forwarded; the database is opened with a null
        // cursor factory at the path resolved above.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
    }


}
