/*
 * Stores and reads small values in MMKV key-value stores through MmkvHolder, with every key except
 * a few caller-supplied ones produced by StringDecoder.decode. Each method picks a store (the
 * default one, or one chosen by a caller-given id through mmkvWithId or openMmkv), fetches the
 * Application from GameBusinessSdk, GameBusinessGameProcessSdk or the caller, and reads or writes
 * one value. The object keeps no fields, so all shared state lives in those stores and is visible
 * to any caller that resolves the same store and key. Writers pair with readers: date writers with
 * date checks, counters with their getters, suffix adders with suffix readers.
 */
package com.app

import android.app.Application
import com.blankj.utilcode.util.TimeUtils
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessGameProcessSdk
import com.daltatix.yhyyb.game.bussiness.api.GameBusinessSdk

/**
 * Holds no state of its own; every call looks up its store again, so results reflect whatever was
 * last written there by any caller.
 */
object GamePrefs {
    /**
     * Returns the object itself, so call sites written as GamePrefs.instance.method() reach the
     * same single instance as direct GamePrefs.method() calls.
     */
    val instance: GamePrefs get() = this

    /**
     * Records the current time, formatted by TimeUtils.millis2String with a decoded pattern, as a
     * string in the default store; the isDateChanged checks below compare against a value written
     * this way.
     */
    fun putDefaultDate() {
        MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication())
            .putString(StringDecoder.decode(""), TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode("")))
    }

    fun putDefaultDateTwo() {
        MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication())
            .putString(StringDecoder.decode(""), TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode("")))
    }

    fun putDefaultDateThree() {
        MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication())
            .putString(StringDecoder.decode(""), TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode("")))
    }

    fun putDefaultDateFour() {
        MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication())
            .putString(StringDecoder.decode(""), TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode("")))
    }

    /**
     * Formats the current time with a decoded pattern and compares it with the stored string; when
     * nothing is stored, the default empty string is what gets compared. Only the formatted text
     * matters, so two times that format alike count as unchanged.
     */
    fun isDateChangedDefault(): Boolean {
        val mmkv = MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication())
        return TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode("")) != mmkv.getString(StringDecoder.decode(""), "")
    }

    fun isDateChangedToday(): Boolean {
        val mmkv = MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication())
        return TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode("")) != mmkv.getString(StringDecoder.decode(""), "")
    }

    fun isDateChangedAlt(): Boolean {
        val mmkv = MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication())
        return TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode("")) != mmkv.getString(StringDecoder.decode(""), "")
    }

    fun isDateChangedThird(): Boolean {
        val mmkv = MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication())
        return TimeUtils.millis2String(System.currentTimeMillis(), StringDecoder.decode("")) != mmkv.getString(StringDecoder.decode(""), "")
    }

    /**
     * Reads an int from the store that mmkvWithId opens for the given id; an absent entry yields
     * 0, which callers cannot tell apart from a stored 0.
     */
    fun getStoredInt(key: String): Int {
        return MmkvHolder.mmkvWithId(GameBusinessSdk.getApplication(), key).getInt(StringDecoder.decode(""), 0)
    }

    fun getStoredIntAlt(key: String): Int {
        return MmkvHolder.mmkvWithId(GameBusinessSdk.getApplication(), key).getInt(StringDecoder.decode(""), 0)
    }

    fun getStoredIntTwo(key: String): Int {
        return MmkvHolder.mmkvWithId(GameBusinessSdk.getApplication(), key).getInt(StringDecoder.decode(""), 0)
    }

    fun getStoredIntThree(key: String): Int {
        return MmkvHolder.mmkvWithId(GameBusinessSdk.getApplication(), key).getInt(StringDecoder.decode(""), 0)
    }

    /**
     * Opens the store through openMmkv rather than mmkvWithId; a value written through one opener
     * is only found by reads that resolve to the same store.
     */
    fun getStoredIntFour(key: String): Int {
        return MmkvHolder.openMmkv(GameBusinessSdk.getApplication(), key).getInt(StringDecoder.decode(""), 0)
    }

    fun getStoredIntFive(key: String): Int {
        return MmkvHolder.openMmkv(GameBusinessSdk.getApplication(), key).getInt(StringDecoder.decode(""), 0)
    }

    fun getStoredIntSix(key: String): Int {
        return MmkvHolder.mmkvWithId(GameBusinessSdk.getApplication(), key).getInt(StringDecoder.decode(""), 0)
    }

    /**
     * Reads a long from the id-selected store, defaulting to 0 when absent.
     */
    fun getStoredLong(key: String): Long {
        return MmkvHolder.mmkvWithId(GameBusinessSdk.getApplication(), key).getLong(StringDecoder.decode(""), 0)
    }

    /**
     * MMKV's getString can hand back null, so the elvis operator turns that into an empty string
     * and callers always get a non-null result.
     */
    fun getDefaultString(): String {
        return MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication()).getString(StringDecoder.decode(""), "") ?: ""
    }

    fun getStoredString(key: String): String {
        return MmkvHolder.mmkvWithId(GameBusinessSdk.getApplication(), key).getString(StringDecoder.decode(""), "") ?: ""
    }

    fun getStoredStringAlt(key: String): String {
        return MmkvHolder.mmkvWithId(GameBusinessSdk.getApplication(), key).getString(StringDecoder.decode(""), "") ?: ""
    }

    fun getStoredFlag(key: String): Boolean {
        return MmkvHolder.mmkvWithId(GameBusinessSdk.getApplication(), key).getBoolean(StringDecoder.decode(""), false)
    }

    /**
     * Unlike getStoredFlag, an unset entry reads as true here, so a store that has never been
     * written reports the flag as on.
     */
    fun getStoredFlagDefaultTrue(key: String): Boolean {
        return MmkvHolder.mmkvWithId(GameBusinessSdk.getApplication(), key).getBoolean(StringDecoder.decode(""), true)
    }

    fun readStoredFlagDefaultTrue(key: String): Boolean {
        return MmkvHolder.openMmkv(GameBusinessSdk.getApplication(), key).getBoolean(StringDecoder.decode(""), true)
    }

    fun getStoredFlagAlt(key: String): Boolean {
        return MmkvHolder.mmkvWithId(GameBusinessSdk.getApplication(), key).getBoolean(StringDecoder.decode(""), true)
    }

    fun getStoredFlagThree(key: String): Boolean {
        return MmkvHolder.mmkvWithId(GameBusinessSdk.getApplication(), key).getBoolean(StringDecoder.decode(""), true)
    }

    /**
     * Defaults to 1f rather than 0 when absent, so an unwritten value reads as one.
     */
    fun getStoredFloat(key: String): Float {
        return MmkvHolder.mmkvWithId(GameBusinessSdk.getApplication(), key).getFloat(StringDecoder.decode(""), 1f)
    }

    /**
     * Uses the Application from GameBusinessGameProcessSdk instead of GameBusinessSdk, otherwise
     * reading an int with default 0 like the other openMmkv getters.
     */
    fun getGameProcessIntKey(key: String): Int {
        return MmkvHolder.openMmkv(GameBusinessGameProcessSdk.getApplication(), key).getInt(StringDecoder.decode(""), 0)
    }

    /**
     * The entry key is the decoded prefix followed by the decimal text of suffix, since Kotlin's
     * String plus Long appends toString(); suffix 42 reads the prefix then "42". Each suffix thus
     * gets its own long, default 0.
     */
    fun getLongForSuffix(key: String, suffix: Long): Long {
        return MmkvHolder.mmkvWithId(GameBusinessSdk.getApplication(), key).getLong(StringDecoder.decode("") + suffix, 0)
    }

    /**
     * Same suffixed key scheme as getLongForSuffix but for an int; reads of an entry written as a
     * long under the same key go through a different typed getter.
     */
    fun getIntForSuffix(key: String, suffix: Long): Int {
        return MmkvHolder.mmkvWithId(GameBusinessSdk.getApplication(), key).getInt(StringDecoder.decode("") + suffix, 0)
    }

    /**
     * Lowers the stored count by one but never below zero: 3 becomes 2, 0 stays 0, and a negative
     * value such as -5 is rewritten as 0.
     */
    fun decrementDefaultCount() {
        val mmkv = MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication())
        var value = mmkv.getInt(StringDecoder.decode(""), 0)
        if (value > 0) {
            mmkv.putInt(StringDecoder.decode(""), value - 1)
        } else {
            mmkv.putInt(StringDecoder.decode(""), 0)
        }
    }

    /**
     * Raises a non-negative count by one and resets any negative value to 1: 4 becomes 5, -3
     * becomes 1. If the count reaches Int.MAX_VALUE, adding one wraps to Int.MIN_VALUE, and the
     * next call then resets it to 1.
     */
    fun incrementDefaultCount() {
        val mmkv = MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication())
        var value = mmkv.getInt(StringDecoder.decode(""), 0)
        if (value >= 0) {
            mmkv.putInt(StringDecoder.decode(""), value + 1)
        } else {
            mmkv.putInt(StringDecoder.decode(""), 1)
        }
    }

    /**
     * Plain read-plus-one-write with no guard: a missing entry starts at 0 and becomes 1, and a
     * negative value just moves up by one.
     */
    fun incrementJustReceiveCount() {
        val mmkv = MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication())
        var value = mmkv.getInt(StringDecoder.decode(""), 0)
        mmkv.putInt(StringDecoder.decode(""), value + 1)
    }

    fun incrementDefaultCountThree() {
        val mmkv = MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication())
        var value = mmkv.getInt(StringDecoder.decode(""), 0)
        mmkv.putInt(StringDecoder.decode(""), value + 1)
    }

    fun incrementScreenCheckCount() {
        val mmkv = MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication())
        var value = mmkv.getInt(StringDecoder.decode(""), 0)
        mmkv.putInt(StringDecoder.decode(""), value + 1)
    }

    /**
     * Increments an int in the store selected by id through mmkvWithId; the first call on an empty
     * store writes 1.
     */
    fun incrementStoredCount(key: String) {
        val mmkv = MmkvHolder.mmkvWithId(GameBusinessSdk.getApplication(), key)
        var value = mmkv.getInt(StringDecoder.decode(""), 0)
        mmkv.putInt(StringDecoder.decode(""), value + 1)
    }

    fun incrementStoredCountAlt(key: String) {
        val mmkv = MmkvHolder.mmkvWithId(GameBusinessSdk.getApplication(), key)
        var value = mmkv.getInt(StringDecoder.decode(""), 0)
        mmkv.putInt(StringDecoder.decode(""), value + 1)
    }

    /**
     * Same increment but through openMmkv, so it updates the store that the openMmkv getters read.
     */
    fun incrementStoredCountThree(key: String) {
        val mmkv = MmkvHolder.openMmkv(GameBusinessSdk.getApplication(), key)
        var value = mmkv.getInt(StringDecoder.decode(""), 0)
        mmkv.putInt(StringDecoder.decode(""), value + 1)
    }

    fun incrementStoredCountFour(key: String) {
        val mmkv = MmkvHolder.openMmkv(GameBusinessSdk.getApplication(), key)
        var value = mmkv.getInt(StringDecoder.decode(""), 0)
        mmkv.putInt(StringDecoder.decode(""), value + 1)
    }

    /**
     * Builds the suffixed key once and reuses it for both the read and the write, so the increment
     * lands on the same entry it read; suffix 7 with no entry yet stores 1.
     */
    fun incrementIntForSuffix(key: String, suffix: Long) {
        val mmkv = MmkvHolder.mmkvWithId(GameBusinessSdk.getApplication(), key)
        val suffixKey = StringDecoder.decode("") + suffix
        mmkv.putInt(suffixKey, mmkv.getInt(suffixKey, 0) + 1)
    }

    /**
     * Counts in the default store of GameBusinessGameProcessSdk's Application, read back by
     * getGameProcessScreenCheckCount.
     */
    fun incrementGameProcessScreenCheckCount() {
        val mmkv = MmkvHolder.defaultMmkv(GameBusinessGameProcessSdk.getApplication())
        var state = mmkv.getInt(StringDecoder.decode(""), 0)
        mmkv.putInt(StringDecoder.decode(""), state + 1)
    }

    /**
     * Adds value to the long under the suffixed key, starting from 0 when absent; a negative value
     * lowers the total, e.g. stored 10 plus -4 gives 6.
     */
    fun addLongForSuffix(key: String, value: Long, suffix: Long) {
        val mmkv = MmkvHolder.mmkvWithId(GameBusinessSdk.getApplication(), key)
        val suffixKey = StringDecoder.decode("") + suffix
        mmkv.putLong(suffixKey, mmkv.getLong(suffixKey, 0) + value)
    }

    /**
     * Sets a decoded default-store flag to true; these setters only ever write true, and
     * putDefaultFlag and consumeDefaultFlag are the methods here that can write false.
     */
    fun putDefaultTrue() {
        MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication()).putBoolean(StringDecoder.decode(""), true)
    }

    fun putDefaultTrueTwo() {
        MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication()).putBoolean(StringDecoder.decode(""), true)
    }

    fun putDefaultTrueThree() {
        MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication()).putBoolean(StringDecoder.decode(""), true)
    }

    fun putDefaultTrueFour() {
        MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication()).putBoolean(StringDecoder.decode(""), true)
    }

    fun putDefaultTrueFive() {
        MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication()).putBoolean(StringDecoder.decode(""), true)
    }

    fun putDefaultTrueSix() {
        MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication()).putBoolean(StringDecoder.decode(""), true)
    }

    /**
     * Reads a default-store flag that is false until something writes it.
     */
    fun readDefaultFlag(): Boolean {
        return MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication()).getBoolean(StringDecoder.decode(""), false)
    }

    fun readDefaultFlagTwo(): Boolean {
        return MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication()).getBoolean(StringDecoder.decode(""), false)
    }

    fun readDefaultFlagThree(): Boolean {
        return MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication()).getBoolean(StringDecoder.decode(""), false)
    }

    fun readDefaultFlagFour(): Boolean {
        return MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication()).getBoolean(StringDecoder.decode(""), false)
    }

    fun readDefaultFlagFive(): Boolean {
        return MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication()).getBoolean(StringDecoder.decode(""), false)
    }

    fun readDefaultFlagSix(): Boolean {
        return MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication()).getBoolean(StringDecoder.decode(""), false)
    }

    /**
     * From here the default is true, so an unset entry reads as on, opposite to the readers above.
     */
    fun readDefaultFlagSeven(): Boolean {
        return MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication()).getBoolean(StringDecoder.decode(""), true)
    }

    fun readDefaultFlagEight(): Boolean {
        return MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication()).getBoolean(StringDecoder.decode(""), true)
    }

    fun readDefaultFlagNine(): Boolean {
        return MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication()).getBoolean(StringDecoder.decode(""), true)
    }

    fun readDefaultFlagTen(): Boolean {
        return MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication()).getBoolean(StringDecoder.decode(""), true)
    }

    /**
     * Writes an int into the id-selected store opened by mmkvWithId, where getStoredInt and the
     * other mmkvWithId getters look.
     */
    fun putStoredInt(value: Int, key: String) {
        MmkvHolder.mmkvWithId(GameBusinessSdk.getApplication(), key).putInt(StringDecoder.decode(""), value)
    }

    fun putStoredIntAlt(value: Int, key: String) {
        MmkvHolder.mmkvWithId(GameBusinessSdk.getApplication(), key).putInt(StringDecoder.decode(""), value)
    }

    fun putStoredIntTwo(value: Int, key: String) {
        MmkvHolder.mmkvWithId(GameBusinessSdk.getApplication(), key).putInt(StringDecoder.decode(""), value)
    }

    fun putDefaultString(`val`: String) {
        MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication()).putString(StringDecoder.decode(""), `val`)
    }

    /**
     * Writes through openMmkv, so the value is seen by readStoredFlagDefaultTrue rather than by
     * the mmkvWithId flag readers unless both resolve to one store.
     */
    fun putStoredFlag(`val`: Boolean, key: String) {
        MmkvHolder.openMmkv(GameBusinessSdk.getApplication(), key).putBoolean(StringDecoder.decode(""), `val`)
    }

    fun putStoredFlagTwo(`val`: Boolean, key: String) {
        MmkvHolder.mmkvWithId(GameBusinessSdk.getApplication(), key).putBoolean(StringDecoder.decode(""), `val`)
    }

    fun putStoredFlagThree(`val`: Boolean, key: String) {
        MmkvHolder.mmkvWithId(GameBusinessSdk.getApplication(), key).putBoolean(StringDecoder.decode(""), `val`)
    }

    /**
     * Reads an int from the default store, 0 when unset; putProcessMode writes this kind of value.
     */
    fun getProcessMode(): Int {
        return MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication()).getInt(StringDecoder.decode(""), 0)
    }

    fun getScreenCheckCount(): Int {
        return MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication()).getInt(StringDecoder.decode(""), 0)
    }

    fun readDefaultInt(): Int {
        return MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication()).getInt(StringDecoder.decode(""), 0)
    }

    /**
     * Uses the caller's key as is, without decoding, so it pairs with putDefaultIntForKey called
     * with the same key.
     */
    fun readDefaultIntKey(key: String): Int {
        return MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication()).getInt(key, 0)
    }

    fun getJustReceiveCount(): Int {
        return MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication()).getInt(StringDecoder.decode(""), 0)
    }

    /**
     * Reads the counter that incrementGameProcessScreenCheckCount maintains in the
     * GameBusinessGameProcessSdk default store.
     */
    fun getGameProcessScreenCheckCount(): Int {
        return MmkvHolder.defaultMmkv(GameBusinessGameProcessSdk.getApplication()).getInt(StringDecoder.decode(""), 0)
    }

    fun readDefaultLong() {
        MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication()).getLong(StringDecoder.decode(""), 0)
    }

    fun readDefaultLongValue() {
        MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication()).getLong(StringDecoder.decode(""), 0)
    }

    /**
     * Reads a long from the default store, defaulting to 0, as written by the putDefaultLong
     * setters.
     */
    fun readDefaultLongThree(): Long {
        return MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication()).getLong(StringDecoder.decode(""), 0)
    }

    /**
     * Sets the count back to 0 in the default store; the next incrementJustReceiveCount then
     * yields 1.
     */
    fun resetJustReceiveCount() {
        MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication()).putInt(StringDecoder.decode(""), 0)
    }

    fun resetDefaultIntTwo() {
        MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication()).putInt(StringDecoder.decode(""), 0)
    }

    /**
     * Compares the stored string with GameBusinessSdk.getAppKey() rather than with a date; it
     * returns true whenever they differ, including when nothing is stored and the default empty
     * string is compared. resetStoredDate writes the app key through the same openMmkv store.
     */
    fun hasDateChanged(key: String): Boolean {
        val appKey = GameBusinessSdk.getAppKey()
        return MmkvHolder.openMmkv(GameBusinessSdk.getApplication(), key).getString(StringDecoder.decode(""), "") != appKey
    }

    /**
     * One-shot flag: an unset entry counts as true, so the first call returns true and writes
     * false, and later calls return false until something writes true again.
     */
    fun consumeDefaultFlag(): Boolean {
        val mmkv = MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication())
        val consumed = mmkv.getBoolean(StringDecoder.decode(""), true)
        if (consumed) {
            mmkv.putBoolean(StringDecoder.decode(""), false)
        }
        return consumed
    }

    /**
     * Takes the Application from the caller instead of GameBusinessSdk, so it reads whatever
     * default store that Application resolves to; unset reads as false.
     */
    fun readAppFlag(application: Application): Boolean {
        return MmkvHolder.defaultMmkv(application).getBoolean(StringDecoder.decode(""), false)
    }

    /**
     * Marks the flag true in the default store of the given Application, after which readAppFlag
     * with the same Application returns true.
     */
    fun putAppFlag(application: Application) {
        MmkvHolder.defaultMmkv(application).putBoolean(StringDecoder.decode(""), true)
    }

    /**
     * The key comes straight from the caller, not from StringDecoder, so readers must pass the
     * identical string.
     */
    fun putDefaultIntForKey(key: String, value: Int) {
        MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication()).putInt(key, value)
    }

    fun putDefaultFlagForKey(key: String, value: Boolean) {
        MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication()).putBoolean(key, value)
    }

    /**
     * Reads a caller-keyed default-store flag, treating an unset key as true.
     */
    fun getFlagOrTrue(key: String): Boolean {
        return MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication()).getBoolean(key, true)
    }

    /**
     * Writes a long into the default store under a decoded key, read back by readDefaultLongThree
     * when the keys match.
     */
    fun putDefaultLong(value: Long) {
        MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication()).putLong(StringDecoder.decode(""), value)
    }

    /**
     * Stores the int read back by getProcessMode when both decode to the same key.
     */
    fun putProcessMode(value: Int) {
        MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication()).putInt(StringDecoder.decode(""), value)
    }

    fun putDefaultLongAlt(value: Long) {
        MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication()).putLong(StringDecoder.decode(""), value)
    }

    /**
     * Unlike putDefaultTrue, these setters write whatever value they receive, so they can also
     * turn a flag off.
     */
    fun putDefaultFlagAlt(value: Boolean) {
        MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication()).putBoolean(StringDecoder.decode(""), value)
    }

    fun putDefaultFlagTwo(value: Boolean) {
        MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication()).putBoolean(StringDecoder.decode(""), value)
    }

    fun putDefaultFlagThree(value: Boolean) {
        MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication()).putBoolean(StringDecoder.decode(""), value)
    }

    fun putDefaultFlag(value: Boolean) {
        MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication()).putBoolean(StringDecoder.decode(""), value)
    }

    fun putDefaultLongTwo(value: Long) {
        MmkvHolder.defaultMmkv(GameBusinessSdk.getApplication()).putLong(StringDecoder.decode(""), value)
    }

    /**
     * Writes a float into the id-selected store; getStoredFloat reads it back and returns 1f until
     * this has been called.
     */
    fun putStoredFloat(value: Float, key: String) {
        MmkvHolder.mmkvWithId(GameBusinessSdk.getApplication(), key).putFloat(StringDecoder.decode(""), value)
    }

    /**
     * Writes true into the id-selected store opened by mmkvWithId, where the mmkvWithId flag
     * readers look.
     */
    fun putStoredTrue(key: String) {
        MmkvHolder.mmkvWithId(GameBusinessSdk.getApplication(), key).putBoolean(StringDecoder.decode(""), true)
    }

    fun putStoredBoolean(`val`: Boolean, key: String) {
        MmkvHolder.mmkvWithId(GameBusinessSdk.getApplication(), key).putBoolean(StringDecoder.decode(""), `val`)
    }

    /**
     * Stores the current app key through openMmkv, so a following hasDateChanged(key) compares
     * against it and returns false while getAppKey() keeps giving the same value.
     */
    fun resetStoredDate(key: String) {
        val appKey = GameBusinessSdk.getAppKey()
        MmkvHolder.openMmkv(GameBusinessSdk.getApplication(), key).putString(StringDecoder.decode(""), appKey)
    }

    /**
     * Writes the given string into the id-selected store, where getStoredString reads it back and
     * returns an empty string until then.
     */
    fun putStoredString(key: String, date: String) {
        MmkvHolder.mmkvWithId(GameBusinessSdk.getApplication(), key).putString(StringDecoder.decode(""), date)
    }

    fun putStoredStringAlt(key: String, date: String) {
        MmkvHolder.mmkvWithId(GameBusinessSdk.getApplication(), key).putString(StringDecoder.decode(""), date)
    }

    /**
     * Writes a long into the id-selected store, read back by getStoredLong, which returns 0 until
     * then.
     */
    fun putStoredLong(value: Long, key: String) {
        MmkvHolder.mmkvWithId(GameBusinessSdk.getApplication(), key).putLong(StringDecoder.decode(""), value)
    }

}
