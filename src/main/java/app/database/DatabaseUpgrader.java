package app.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * The steps that brought a database of an earlier version of the app up to the next version
 * (MusicDatabase.migrate runs them in order). This source holds the schema of version 35 only,
 * which onCreate makes with CREATE TABLE IF NOT EXISTS; a database of an earlier version is not
 * met here, so each step leaves the tables as they are.
 */
public final class DatabaseUpgrader {
    private static final DatabaseUpgrader INSTANCE = new DatabaseUpgrader();

    private DatabaseUpgrader() {
    }

    public static DatabaseUpgrader getInstance() {
        return INSTANCE;
    }

    public void upgradeToV2(SQLiteDatabase db) {
    }

    public void upgradeToV3(SQLiteDatabase db) {
    }

    public void upgradeToV4(SQLiteDatabase db) {
    }

    public void upgradeToV6(SQLiteDatabase db) {
    }

    public void upgradeToV7(SQLiteDatabase db) {
    }

    public void upgradeToV8(SQLiteDatabase db) {
    }

    public void upgradeToV9(SQLiteDatabase db) {
    }

    public void upgradeToV10(SQLiteDatabase db) {
    }

    public void upgradeToV11(SQLiteDatabase db) {
    }

    public void upgradeToV12(SQLiteDatabase db) {
    }

    public void upgradeToV13(SQLiteDatabase db) {
    }

    public void upgradeToV14(SQLiteDatabase db) {
    }

    public void upgradeToV15(SQLiteDatabase db) {
    }

    public void upgradeToV16(SQLiteDatabase db) {
    }

    public void upgradeToV17(SQLiteDatabase db) {
    }

    public void upgradeToV18(SQLiteDatabase db) {
    }

    public void upgradeToV19(SQLiteDatabase db) {
    }

    public void upgradeToV20(SQLiteDatabase db) {
    }

    public void upgradeToV21(SQLiteDatabase db) {
    }

    public void upgradeToV22(SQLiteDatabase db) {
    }

    public void upgradeToV24(SQLiteDatabase db) {
    }

    public void upgradeToV25(SQLiteDatabase db) {
    }

    public void upgradeToV26(SQLiteDatabase db) {
    }

    public void upgradeToV27(SQLiteDatabase db) {
    }

    public void upgradeToV28(SQLiteDatabase db) {
    }

    public void upgradeToV29(SQLiteDatabase db) {
    }

    public void upgradeToV30(SQLiteDatabase db) {
    }

    public void upgradeToV31(SQLiteDatabase db) {
    }

    public void upgradeToV32(SQLiteDatabase db) {
    }

    public void upgradeToV33(SQLiteDatabase db) {
    }

    public void upgradeToV34(SQLiteDatabase db) {
    }

    public void upgradeToV35(SQLiteDatabase db) {
    }
}
