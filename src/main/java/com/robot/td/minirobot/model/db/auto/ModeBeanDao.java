/*
 * Maps ModeBean objects to rows of the MODE_BEAN SQLite table through greenDAO's AbstractDao.
 * Properties gives each of the 35 entity fields an ordinal and a column name, and createTable and
 * dropTable manage the table itself. The two bindValues overloads copy an entity's fields into a
 * prepared statement for writing, and the two readEntity overloads copy a cursor row into a new or
 * an existing entity. All of these must agree on one column order: ordinal i in Properties is bind
 * index i+1 and cursor column offset+i. The id column is an INTEGER PRIMARY KEY, so it is the
 * SQLite row id, and updateKeyAfterInsert can copy an insert's row id straight into the entity.
 */
package com.robot.td.minirobot.model.db.auto;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.robot.td.minirobot.model.db.bean.ModeBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The key type is Long, matching the _id column; a null key stands for an entity that has not been
 * given a row id yet.
 */
public class ModeBeanDao extends AbstractDao<ModeBean, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable, which repeat it as a
     * literal instead of using this constant.
     */
    public static final String TABLENAME = "MODE_BEAN";

    /**
     * Properties of entity ModeBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The Property arguments are, in order: ordinal, Java type, entity field name, whether it
         * is the primary key, and the column name. Id is the only property flagged as the primary
         * key, and its column is named _id rather than ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Each ordinal must equal the column's position in the CREATE TABLE statement and the
         * cursor offset used in readEntity; renumbering one without the others would read and
         * write the wrong columns.
         */
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * Integer-typed properties are stored as INTEGER columns, written with bindLong and read
         * back with getInt.
         */
        public final static Property Icon = new Property(2, Integer.class, "icon", false, "ICON");
        public final static Property IconStr = new Property(3, String.class, "iconStr", false, "ICON_STR");
        public final static Property VerticalProgram = new Property(4, String.class, "verticalProgram", false, "VERTICAL_PROGRAM");
        public final static Property HorizontalProgram = new Property(5, String.class, "horizontalProgram", false, "HORIZONTAL_PROGRAM");
        public final static Property AiProgram = new Property(6, String.class, "aiProgram", false, "AI_PROGRAM");
        public final static Property LeftIcon = new Property(7, Integer.class, "leftIcon", false, "LEFT_ICON");
        public final static Property RightIcon = new Property(8, Integer.class, "rightIcon", false, "RIGHT_ICON");
        public final static Property InterMode1 = new Property(9, String.class, "interMode1", false, "INTER_MODE1");
        public final static Property InterOrient1 = new Property(10, String.class, "interOrient1", false, "INTER_ORIENT1");
        /**
         * Boolean-typed properties have no native SQLite type; they live in INTEGER columns as 1
         * or 0 and are turned back into Boolean by comparing the stored number with zero.
         */
        public final static Property InterSwitch1 = new Property(11, Boolean.class, "interSwitch1", false, "INTER_SWITCH1");
        public final static Property InterMode2 = new Property(12, String.class, "interMode2", false, "INTER_MODE2");
        public final static Property InterOrient2 = new Property(13, String.class, "interOrient2", false, "INTER_ORIENT2");
        public final static Property InterSwitch2 = new Property(14, Boolean.class, "interSwitch2", false, "INTER_SWITCH2");
        public final static Property InterMode3 = new Property(15, String.class, "interMode3", false, "INTER_MODE3");
        public final static Property InterOrient3 = new Property(16, String.class, "interOrient3", false, "INTER_ORIENT3");
        public final static Property InterSwitch3 = new Property(17, Boolean.class, "interSwitch3", false, "INTER_SWITCH3");
        public final static Property InterMode4 = new Property(18, String.class, "interMode4", false, "INTER_MODE4");
        public final static Property InterOrient4 = new Property(19, String.class, "interOrient4", false, "INTER_ORIENT4");
        public final static Property InterSwitch4 = new Property(20, Boolean.class, "interSwitch4", false, "INTER_SWITCH4");
        /**
         * TOTAL_SWITCH sits between the fourth left-hand group and the first right-hand group, so
         * ordinals 9 to 21 cover the plain groups and ordinals 22 to 34 cover the Right groups.
         */
        public final static Property TotalSwitch = new Property(21, Boolean.class, "totalSwitch", false, "TOTAL_SWITCH");
        public final static Property InterModeRight1 = new Property(22, String.class, "interModeRight1", false, "INTER_MODE_RIGHT1");
        public final static Property InterOrientRight1 = new Property(23, String.class, "interOrientRight1", false, "INTER_ORIENT_RIGHT1");
        public final static Property InterSwitchRight1 = new Property(24, Boolean.class, "interSwitchRight1", false, "INTER_SWITCH_RIGHT1");
        public final static Property InterModeRight2 = new Property(25, String.class, "interModeRight2", false, "INTER_MODE_RIGHT2");
        public final static Property InterOrientRight2 = new Property(26, String.class, "interOrientRight2", false, "INTER_ORIENT_RIGHT2");
        public final static Property InterSwitchRight2 = new Property(27, Boolean.class, "interSwitchRight2", false, "INTER_SWITCH_RIGHT2");
        public final static Property InterModeRight3 = new Property(28, String.class, "interModeRight3", false, "INTER_MODE_RIGHT3");
        public final static Property InterOrientRight3 = new Property(29, String.class, "interOrientRight3", false, "INTER_ORIENT_RIGHT3");
        public final static Property InterSwitchRight3 = new Property(30, Boolean.class, "interSwitchRight3", false, "INTER_SWITCH_RIGHT3");
        public final static Property InterModeRight4 = new Property(31, String.class, "interModeRight4", false, "INTER_MODE_RIGHT4");
        public final static Property InterOrientRight4 = new Property(32, String.class, "interOrientRight4", false, "INTER_ORIENT_RIGHT4");
        public final static Property InterSwitchRight4 = new Property(33, Boolean.class, "interSwitchRight4", false, "INTER_SWITCH_RIGHT4");
        /**
         * Ordinal 34 is the last one, giving 35 columns in total; a new field would take ordinal
         * 35, bind index 36 and cursor offset+35.
         */
        public final static Property TotalSwitchRight = new Property(34, Boolean.class, "totalSwitchRight", false, "TOTAL_SWITCH_RIGHT");
    }


    /**
     * The config carries the table and column metadata, and the session is the DaoSession this DAO
     * belongs to; both are handed unchanged to AbstractDao.
     */
    public ModeBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table is a no-op instead of an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here defines the physical layout that both bindValues overloads and both
        // readEntity overloads assume. Because _id is declared INTEGER PRIMARY KEY, SQLite treats
        // it as the row id and picks a value itself when an insert leaves it NULL. No other column
        // has a NOT NULL constraint, so every field may be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MODE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"ICON\" INTEGER," + // 2: icon
                "\"ICON_STR\" TEXT," + // 3: iconStr
                "\"VERTICAL_PROGRAM\" TEXT," + // 4: verticalProgram
                "\"HORIZONTAL_PROGRAM\" TEXT," + // 5: horizontalProgram
                "\"AI_PROGRAM\" TEXT," + // 6: aiProgram
                "\"LEFT_ICON\" INTEGER," + // 7: leftIcon
                "\"RIGHT_ICON\" INTEGER," + // 8: rightIcon
                "\"INTER_MODE1\" TEXT," + // 9: interMode1
                "\"INTER_ORIENT1\" TEXT," + // 10: interOrient1
                "\"INTER_SWITCH1\" INTEGER," + // 11: interSwitch1
                "\"INTER_MODE2\" TEXT," + // 12: interMode2
                "\"INTER_ORIENT2\" TEXT," + // 13: interOrient2
                "\"INTER_SWITCH2\" INTEGER," + // 14: interSwitch2
                "\"INTER_MODE3\" TEXT," + // 15: interMode3
                "\"INTER_ORIENT3\" TEXT," + // 16: interOrient3
                "\"INTER_SWITCH3\" INTEGER," + // 17: interSwitch3
                "\"INTER_MODE4\" TEXT," + // 18: interMode4
                "\"INTER_ORIENT4\" TEXT," + // 19: interOrient4
                "\"INTER_SWITCH4\" INTEGER," + // 20: interSwitch4
                "\"TOTAL_SWITCH\" INTEGER," + // 21: totalSwitch
                "\"INTER_MODE_RIGHT1\" TEXT," + // 22: interModeRight1
                "\"INTER_ORIENT_RIGHT1\" TEXT," + // 23: interOrientRight1
                "\"INTER_SWITCH_RIGHT1\" INTEGER," + // 24: interSwitchRight1
                "\"INTER_MODE_RIGHT2\" TEXT," + // 25: interModeRight2
                "\"INTER_ORIENT_RIGHT2\" TEXT," + // 26: interOrientRight2
                "\"INTER_SWITCH_RIGHT2\" INTEGER," + // 27: interSwitchRight2
                "\"INTER_MODE_RIGHT3\" TEXT," + // 28: interModeRight3
                "\"INTER_ORIENT_RIGHT3\" TEXT," + // 29: interOrientRight3
                "\"INTER_SWITCH_RIGHT3\" INTEGER," + // 30: interSwitchRight3
                "\"INTER_MODE_RIGHT4\" TEXT," + // 31: interModeRight4
                "\"INTER_ORIENT_RIGHT4\" TEXT," + // 32: interOrientRight4
                "\"INTER_SWITCH_RIGHT4\" INTEGER," + // 33: interSwitchRight4
                "\"TOTAL_SWITCH_RIGHT\" INTEGER);"); // 34: totalSwitchRight
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not present raises an SQL error from
        // execSQL; with true it silently does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MODE_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Fills a reused insert or update statement from the entity. SQLite bind indexes start at 1,
     * so each field goes to its Properties ordinal plus one; for example verticalProgram, ordinal
     * 4, is bound at index 5.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, ModeBean entity) {
        // The statement is reused across entities and null fields below are skipped rather than
        // bound; clearing first resets every parameter to NULL, so a null field cannot keep the
        // previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, which on insert lets SQLite assign a fresh row id
        // for the INTEGER PRIMARY KEY column.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        // The Integer is widened to long for bindLong; it is read back with getInt, so any value
        // that fits in an int makes the round trip unchanged.
        Integer icon = entity.getIcon();
        if (icon != null) {
            stmt.bindLong(3, icon);
        }
 
        String iconStr = entity.getIconStr();
        if (iconStr != null) {
            stmt.bindString(4, iconStr);
        }
 
        String verticalProgram = entity.getVerticalProgram();
        if (verticalProgram != null) {
            stmt.bindString(5, verticalProgram);
        }
 
        String horizontalProgram = entity.getHorizontalProgram();
        if (horizontalProgram != null) {
            stmt.bindString(6, horizontalProgram);
        }
 
        String aiProgram = entity.getAiProgram();
        if (aiProgram != null) {
            stmt.bindString(7, aiProgram);
        }
 
        Integer leftIcon = entity.getLeftIcon();
        if (leftIcon != null) {
            stmt.bindLong(8, leftIcon);
        }
 
        Integer rightIcon = entity.getRightIcon();
        if (rightIcon != null) {
            stmt.bindLong(9, rightIcon);
        }
 
        String interMode1 = entity.getInterMode1();
        if (interMode1 != null) {
            stmt.bindString(10, interMode1);
        }
 
        String interOrient1 = entity.getInterOrient1();
        if (interOrient1 != null) {
            stmt.bindString(11, interOrient1);
        }
 
        // Booleans are bound as 1 for true and 0 for false; a null Boolean stays NULL, so the
        // column keeps three states: true, false and unset.
        Boolean interSwitch1 = entity.getInterSwitch1();
        if (interSwitch1 != null) {
            stmt.bindLong(12, interSwitch1 ? 1L: 0L);
        }
 
        String interMode2 = entity.getInterMode2();
        if (interMode2 != null) {
            stmt.bindString(13, interMode2);
        }
 
        String interOrient2 = entity.getInterOrient2();
        if (interOrient2 != null) {
            stmt.bindString(14, interOrient2);
        }
 
        Boolean interSwitch2 = entity.getInterSwitch2();
        if (interSwitch2 != null) {
            stmt.bindLong(15, interSwitch2 ? 1L: 0L);
        }
 
        String interMode3 = entity.getInterMode3();
        if (interMode3 != null) {
            stmt.bindString(16, interMode3);
        }
 
        String interOrient3 = entity.getInterOrient3();
        if (interOrient3 != null) {
            stmt.bindString(17, interOrient3);
        }
 
        Boolean interSwitch3 = entity.getInterSwitch3();
        if (interSwitch3 != null) {
            stmt.bindLong(18, interSwitch3 ? 1L: 0L);
        }
 
        String interMode4 = entity.getInterMode4();
        if (interMode4 != null) {
            stmt.bindString(19, interMode4);
        }
 
        String interOrient4 = entity.getInterOrient4();
        if (interOrient4 != null) {
            stmt.bindString(20, interOrient4);
        }
 
        Boolean interSwitch4 = entity.getInterSwitch4();
        if (interSwitch4 != null) {
            stmt.bindLong(21, interSwitch4 ? 1L: 0L);
        }
 
        // totalSwitch is written at index 22, directly after the four left-hand groups at 10 to 21
        // and before the Right groups start at 23.
        Boolean totalSwitch = entity.getTotalSwitch();
        if (totalSwitch != null) {
            stmt.bindLong(22, totalSwitch ? 1L: 0L);
        }
 
        String interModeRight1 = entity.getInterModeRight1();
        if (interModeRight1 != null) {
            stmt.bindString(23, interModeRight1);
        }
 
        String interOrientRight1 = entity.getInterOrientRight1();
        if (interOrientRight1 != null) {
            stmt.bindString(24, interOrientRight1);
        }
 
        Boolean interSwitchRight1 = entity.getInterSwitchRight1();
        if (interSwitchRight1 != null) {
            stmt.bindLong(25, interSwitchRight1 ? 1L: 0L);
        }
 
        String interModeRight2 = entity.getInterModeRight2();
        if (interModeRight2 != null) {
            stmt.bindString(26, interModeRight2);
        }
 
        String interOrientRight2 = entity.getInterOrientRight2();
        if (interOrientRight2 != null) {
            stmt.bindString(27, interOrientRight2);
        }
 
        Boolean interSwitchRight2 = entity.getInterSwitchRight2();
        if (interSwitchRight2 != null) {
            stmt.bindLong(28, interSwitchRight2 ? 1L: 0L);
        }
 
        String interModeRight3 = entity.getInterModeRight3();
        if (interModeRight3 != null) {
            stmt.bindString(29, interModeRight3);
        }
 
        String interOrientRight3 = entity.getInterOrientRight3();
        if (interOrientRight3 != null) {
            stmt.bindString(30, interOrientRight3);
        }
 
        Boolean interSwitchRight3 = entity.getInterSwitchRight3();
        if (interSwitchRight3 != null) {
            stmt.bindLong(31, interSwitchRight3 ? 1L: 0L);
        }
 
        String interModeRight4 = entity.getInterModeRight4();
        if (interModeRight4 != null) {
            stmt.bindString(32, interModeRight4);
        }
 
        String interOrientRight4 = entity.getInterOrientRight4();
        if (interOrientRight4 != null) {
            stmt.bindString(33, interOrientRight4);
        }
 
        Boolean interSwitchRight4 = entity.getInterSwitchRight4();
        if (interSwitchRight4 != null) {
            stmt.bindLong(34, interSwitchRight4 ? 1L: 0L);
        }
 
        // The last parameter is index 35, matching the 35 columns declared in createTable; a
        // statement with fewer placeholders would make this bind fail.
        Boolean totalSwitchRight = entity.getTotalSwitchRight();
        if (totalSwitchRight != null) {
            stmt.bindLong(35, totalSwitchRight ? 1L: 0L);
        }
    }

    /**
     * Same field-by-field binding as the DatabaseStatement overload, but against Android's
     * SQLiteStatement; the two must stay identical, because either one may be used depending on
     * which statement type the caller holds.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, ModeBean entity) {
        // Cleared for the same reason as in the other overload, since null fields below are
        // skipped rather than bound.
        stmt.clearBindings();
 
        // Bind index 1 again holds the id; a null id leaves it NULL so SQLite chooses the row id
        // on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        Integer icon = entity.getIcon();
        if (icon != null) {
            stmt.bindLong(3, icon);
        }
 
        String iconStr = entity.getIconStr();
        if (iconStr != null) {
            stmt.bindString(4, iconStr);
        }
 
        String verticalProgram = entity.getVerticalProgram();
        if (verticalProgram != null) {
            stmt.bindString(5, verticalProgram);
        }
 
        String horizontalProgram = entity.getHorizontalProgram();
        if (horizontalProgram != null) {
            stmt.bindString(6, horizontalProgram);
        }
 
        String aiProgram = entity.getAiProgram();
        if (aiProgram != null) {
            stmt.bindString(7, aiProgram);
        }
 
        Integer leftIcon = entity.getLeftIcon();
        if (leftIcon != null) {
            stmt.bindLong(8, leftIcon);
        }
 
        Integer rightIcon = entity.getRightIcon();
        if (rightIcon != null) {
            stmt.bindLong(9, rightIcon);
        }
 
        String interMode1 = entity.getInterMode1();
        if (interMode1 != null) {
            stmt.bindString(10, interMode1);
        }
 
        String interOrient1 = entity.getInterOrient1();
        if (interOrient1 != null) {
            stmt.bindString(11, interOrient1);
        }
 
        Boolean interSwitch1 = entity.getInterSwitch1();
        if (interSwitch1 != null) {
            stmt.bindLong(12, interSwitch1 ? 1L: 0L);
        }
 
        String interMode2 = entity.getInterMode2();
        if (interMode2 != null) {
            stmt.bindString(13, interMode2);
        }
 
        String interOrient2 = entity.getInterOrient2();
        if (interOrient2 != null) {
            stmt.bindString(14, interOrient2);
        }
 
        Boolean interSwitch2 = entity.getInterSwitch2();
        if (interSwitch2 != null) {
            stmt.bindLong(15, interSwitch2 ? 1L: 0L);
        }
 
        String interMode3 = entity.getInterMode3();
        if (interMode3 != null) {
            stmt.bindString(16, interMode3);
        }
 
        String interOrient3 = entity.getInterOrient3();
        if (interOrient3 != null) {
            stmt.bindString(17, interOrient3);
        }
 
        Boolean interSwitch3 = entity.getInterSwitch3();
        if (interSwitch3 != null) {
            stmt.bindLong(18, interSwitch3 ? 1L: 0L);
        }
 
        String interMode4 = entity.getInterMode4();
        if (interMode4 != null) {
            stmt.bindString(19, interMode4);
        }
 
        String interOrient4 = entity.getInterOrient4();
        if (interOrient4 != null) {
            stmt.bindString(20, interOrient4);
        }
 
        Boolean interSwitch4 = entity.getInterSwitch4();
        if (interSwitch4 != null) {
            stmt.bindLong(21, interSwitch4 ? 1L: 0L);
        }
 
        // Like every Boolean here, totalSwitch becomes 1L or 0L; any other number is never written
        // by this class.
        Boolean totalSwitch = entity.getTotalSwitch();
        if (totalSwitch != null) {
            stmt.bindLong(22, totalSwitch ? 1L: 0L);
        }
 
        String interModeRight1 = entity.getInterModeRight1();
        if (interModeRight1 != null) {
            stmt.bindString(23, interModeRight1);
        }
 
        String interOrientRight1 = entity.getInterOrientRight1();
        if (interOrientRight1 != null) {
            stmt.bindString(24, interOrientRight1);
        }
 
        Boolean interSwitchRight1 = entity.getInterSwitchRight1();
        if (interSwitchRight1 != null) {
            stmt.bindLong(25, interSwitchRight1 ? 1L: 0L);
        }
 
        String interModeRight2 = entity.getInterModeRight2();
        if (interModeRight2 != null) {
            stmt.bindString(26, interModeRight2);
        }
 
        String interOrientRight2 = entity.getInterOrientRight2();
        if (interOrientRight2 != null) {
            stmt.bindString(27, interOrientRight2);
        }
 
        Boolean interSwitchRight2 = entity.getInterSwitchRight2();
        if (interSwitchRight2 != null) {
            stmt.bindLong(28, interSwitchRight2 ? 1L: 0L);
        }
 
        String interModeRight3 = entity.getInterModeRight3();
        if (interModeRight3 != null) {
            stmt.bindString(29, interModeRight3);
        }
 
        String interOrientRight3 = entity.getInterOrientRight3();
        if (interOrientRight3 != null) {
            stmt.bindString(30, interOrientRight3);
        }
 
        Boolean interSwitchRight3 = entity.getInterSwitchRight3();
        if (interSwitchRight3 != null) {
            stmt.bindLong(31, interSwitchRight3 ? 1L: 0L);
        }
 
        String interModeRight4 = entity.getInterModeRight4();
        if (interModeRight4 != null) {
            stmt.bindString(32, interModeRight4);
        }
 
        String interOrientRight4 = entity.getInterOrientRight4();
        if (interOrientRight4 != null) {
            stmt.bindString(33, interOrientRight4);
        }
 
        Boolean interSwitchRight4 = entity.getInterSwitchRight4();
        if (interSwitchRight4 != null) {
            stmt.bindLong(34, interSwitchRight4 ? 1L: 0L);
        }
 
        // As in the other overload, index 35 is the last placeholder and ordinal 34 the last
        // property.
        Boolean totalSwitchRight = entity.getTotalSwitchRight();
        if (totalSwitchRight != null) {
            stmt.bindLong(35, totalSwitchRight ? 1L: 0L);
        }
    }

    /**
     * An entity counts as having a key only when its id is non-null; an id of 0 still counts as a
     * key.
     */
    @Override
    public boolean hasKey(ModeBean entity) {
        return entity.getId() != null;
    }

    /**
     * The offset is the cursor column where this entity's columns begin, and the id is the first
     * of them; a NULL there gives null rather than 0, which getLong alone would return.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ModeBean readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity from the row starting at the given offset, so column offset+i
        // feeds the constructor argument in position i; with offset 5, for example, name comes
        // from column 6 and totalSwitchRight from column 39. Every column is checked with isNull
        // first, so NULL yields a null field instead of 0, false or an empty value. Boolean
        // columns are read with getShort and compared with zero, so a stored 1 gives true, 0 gives
        // false, and any other non-zero number such as 2 also gives true.
        ModeBean entity = new ModeBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // icon
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // iconStr
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // verticalProgram
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // horizontalProgram
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // aiProgram
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // leftIcon
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // rightIcon
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // interMode1
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // interOrient1
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // interSwitch1
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // interMode2
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // interOrient2
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // interSwitch2
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // interMode3
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // interOrient3
            cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0, // interSwitch3
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // interMode4
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // interOrient4
            cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0, // interSwitch4
            cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0, // totalSwitch
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // interModeRight1
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // interOrientRight1
            cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24) != 0, // interSwitchRight1
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // interModeRight2
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // interOrientRight2
            cursor.isNull(offset + 27) ? null : cursor.getShort(offset + 27) != 0, // interSwitchRight2
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // interModeRight3
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // interOrientRight3
            cursor.isNull(offset + 30) ? null : cursor.getShort(offset + 30) != 0, // interSwitchRight3
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // interModeRight4
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // interOrientRight4
            cursor.isNull(offset + 33) ? null : cursor.getShort(offset + 33) != 0, // interSwitchRight4
            cursor.isNull(offset + 34) ? null : cursor.getShort(offset + 34) != 0 // totalSwitchRight
        );
        // The constructor arguments must stay in the same order as the Properties ordinals,
        // because they are matched by position only.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ModeBean entity, int offset) {
        // Overwrites every field of an existing entity from the row at the given offset, using the
        // same column positions as the constructing overload; a NULL column sets the field to null
        // rather than leaving its old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIcon(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setIconStr(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVerticalProgram(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHorizontalProgram(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAiProgram(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLeftIcon(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setRightIcon(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setInterMode1(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setInterOrient1(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        // Read as a short and compared with zero, so the 1 or 0 written by bindValues comes back
        // as true or false.
        entity.setInterSwitch1(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setInterMode2(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setInterOrient2(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setInterSwitch2(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setInterMode3(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setInterOrient3(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setInterSwitch3(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
        entity.setInterMode4(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setInterOrient4(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setInterSwitch4(cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0);
        // totalSwitch is read from offset+21, the same position it was bound to at index 22 in
        // bindValues.
        entity.setTotalSwitch(cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0);
        entity.setInterModeRight1(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setInterOrientRight1(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setInterSwitchRight1(cursor.isNull(offset + 24) ? null : cursor.getShort(offset + 24) != 0);
        entity.setInterModeRight2(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setInterOrientRight2(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setInterSwitchRight2(cursor.isNull(offset + 27) ? null : cursor.getShort(offset + 27) != 0);
        entity.setInterModeRight3(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setInterOrientRight3(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setInterSwitchRight3(cursor.isNull(offset + 30) ? null : cursor.getShort(offset + 30) != 0);
        entity.setInterModeRight4(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setInterOrientRight4(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setInterSwitchRight4(cursor.isNull(offset + 33) ? null : cursor.getShort(offset + 33) != 0);
        // offset+34 is the last column this entity occupies; a caller placing another entity after
        // it in the same row would start that entity at offset+35.
        entity.setTotalSwitchRight(cursor.isNull(offset + 34) ? null : cursor.getShort(offset + 34) != 0);
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(ModeBean entity, long rowId) {
        // After an insert, the row id returned by SQLite is the value of _id, because _id is an
        // INTEGER PRIMARY KEY; storing it on the entity means a later update or delete through
        // this DAO finds the same row.
        entity.setId(rowId);
        // The long row id is boxed to Long to match the DAO's key type.
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ModeBean entity) {
        // A null entity yields a null key instead of throwing; a non-null entity with no id yet
        // also yields null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true allows entities to be updated in place, for example refreshed through the
        // three-argument readEntity, instead of being treated as read-only.
        return true;
    }
    
}
