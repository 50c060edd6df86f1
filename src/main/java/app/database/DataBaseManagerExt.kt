package app.database

import android.database.sqlite.SQLiteDatabase
import logging.Logger2

/**
 * 数据库操作扩展函数
 * 提供安全的数据库访问方法，自动处理连接状态和异常
 */

    /**
     * 安全执行数据库获取操作
     * 1. 获取数据库实例
     * 2. 检查数据库是否打开
     * 3. 执行操作并返回结果
     * 4. 捕获并记录异常
     *
     * @param opt 数据库操作回调
     * @return 操作结果，失败时返回null
     */
    fun <T> MusicDatabase.safeOptDatabase(opt: (SQLiteDatabase) -> T): T? {
        try {
            val db = this.database
            // A missing or closed database returns null without calling opt, so callers cannot
            // tell this apart from a failure or from opt itself returning null.
            if (db == null || !db.isOpen) {
                Logger2.info("DataBaseManagerExt", "[safeOptDatabase] db is null or not open")
                return null
            }
            return opt.invoke(db)
        } catch (e: Throwable) {
            Logger2.info("DataBaseManagerExt", "[safeOptDatabase] e:${e.message}")
            return null
        }
    }

    /**
     * 安全执行数据库事务操作
     * 1. 获取数据库实例
     * 2. 检查数据库是否打开
     * 3. 开始事务
     * 4. 执行操作
     * 5. 标记事务成功
     * 6. 结束事务
     * 7. 返回结果
     *
     * @param opt 数据库操作回调
     * @return 操作结果，失败时返回null
     */
    fun <T> MusicDatabase.safeOptDatabaseWithTransaction(opt: (SQLiteDatabase) -> T): T? {
        try {
            val db = this.database
            if (db == null || !db.isOpen) {
                Logger2.info("DataBaseManagerExt", "[safeOptDatabaseWithTransaction] db is null or not open")
                return null
            }
            db.beginTransaction()
            var result: T? = null
            try {
                result = opt.invoke(db)
                // Reached only when opt returns normally; if opt throws, endTransaction rolls the
                // work back.
                db.setTransactionSuccessful()
            } finally {
                // Errors from endTransaction are passed on, so a failed commit returns null.
                db.endTransaction()
            }
            return result
        } catch (e: Throwable) {
            Logger2.info("DataBaseManagerExt", "[safeOptDatabaseWithTransaction] e:${e.message}")
            return null
        }
    }
