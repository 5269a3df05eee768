/*
 * Reads city rows from a SQLite file that is copied out of the app assets into the app's databases
 * directory. copyDBFile has to run before any query, because every query opens the file by path
 * with openOrCreateDatabase. Each query opens and closes its own connection and maps name, pinyin
 * and province columns into City objects. getAllCities and searchCity both sort their results by
 * the first pinyin character only.
 */
package com.belvatia.activity.ui.city

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.os.Environment

import com.belvatia.activity.utils.XXBLog

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Collections

class CityPickerDb(private val context: Context?) {

    companion object {
        private const val DB_NAME = "city.db"
        private const val TABLE_NAME = "city"
        private const val NAME = "name"
        private const val PINYIN = "pinyin"
        private const val PROVINCE = "province"
        private const val BUFFER_SIZE = 1024
        private const val ASSETS_NAME = "city.db"
    }

    /**
     * Built as "/data" + data directory path + package name + "/databases/"; a null context makes
     * the package segment the text "null".
     */
    private val DB_PATH = File.separator + "data" + Environment.getDataDirectory()
        .absolutePath + File.separator + context?.packageName + File.separator + "databases" + File.separator

    fun getAllCities(): List<City> {

        val db = SQLiteDatabase.openOrCreateDatabase(DB_PATH + DB_NAME, null)

        // Unlike searchCity, this has no catch, so a missing table or file error throws
        // SQLiteException to the caller.
        val cursor = db.rawQuery("select * from $TABLE_NAME", null)

        val result = ArrayList<City>()

        while (cursor.moveToNext()) {
            val city = City(
                cursor.getString(cursor.getColumnIndex(NAME)),
                cursor.getString(cursor.getColumnIndex(PINYIN)),
                cursor.getString(cursor.getColumnIndex(PROVINCE))
            )
            result.add(city)
        }
        cursor.close()
        db.close()
        Collections.sort(result, CityComparator())
        return result
    }

    @Throws(IOException::class)
    fun copyDBFile() {
        // With no context there are no assets to read, so nothing is copied.
        if (context == null) return

        var input: InputStream?
        var os: OutputStream
        var length: Int
        val f = File(DB_PATH)
        if (!f.exists()) {
            f.mkdirs()
        }
        val file = File(DB_PATH + DB_NAME)
        // The copy runs only when the file is absent, so an existing database file is never
        // replaced by the asset.
        if (!file.exists()) {
            input = context.resources.assets.open(ASSETS_NAME)
            os = FileOutputStream(file)
            val buffer = ByteArray(BUFFER_SIZE)
            length = input.read(buffer, 0, buffer.size)
            // read returns -1 at end of stream, which ends the loop, so each chunk written is
            // exactly the bytes just read.
            while (length > 0) {
                os.write(buffer, 0, length)
                length = input.read(buffer, 0, buffer.size)
            }
            os.flush()
            os.close()
            input.close()
        }
    }

    fun searchCity(keyword: String): List<City> =
        ArrayList<City>().also {
            try {
                val db = SQLiteDatabase.openOrCreateDatabase(DB_PATH + DB_NAME, null)
                // The keyword is bound twice as a parameter with % on both sides, so it matches a
                // substring of either column: "bei" matches pinyin "beijing". An empty keyword
                // matches every row.
                val cursor = db.rawQuery(
                    "select * from $TABLE_NAME where $NAME like ? or $PINYIN like ?",
                    arrayOf("%$keyword%", "%$keyword%")
                )
                while (cursor.moveToNext()) {
                    val city = City(
                        cursor.getString(cursor.getColumnIndex(NAME)),
                         cursor.getString(cursor.getColumnIndex(PINYIN)),
                        cursor.getString(cursor.getColumnIndex(PROVINCE)))
                    it.add(city)
                }
                cursor.close()
                db.close()
                Collections.sort(it, CityComparator())
            } catch (e: SQLiteException) {
                XXBLog.e("查询出错！")
            }
        }

    private inner class CityComparator : Comparator<City> {
        /**
         * Compares only the first pinyin character, so "beijing" and "baoding" are equal here and
         * keep their query order, because Collections.sort is stable. An empty pinyin makes
         * substring throw.
         */
        override fun compare(lhs: City, rhs: City): Int {
            val a = lhs.pinyin.substring(0, 1)
            val b = rhs.pinyin.substring(0, 1)
            return a.compareTo(b)
        }
    }

    /**
     * Returns the province of the first row whose name matches exactly, or null when no row
     * matches.
     */
    fun getProvince(cityName: String): String? {
        var result: String? = null
        val db = SQLiteDatabase.openOrCreateDatabase(DB_PATH + DB_NAME, null)
        val cursor =
            db.rawQuery("select $PROVINCE from $TABLE_NAME where $NAME=?", arrayOf(cityName))
        if (cursor.moveToFirst()) {
            result = cursor.getString(cursor.getColumnIndex(PROVINCE))
        }
        cursor.close()
        db.close()
        return result
    }
}
