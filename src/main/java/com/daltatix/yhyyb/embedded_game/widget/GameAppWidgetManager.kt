/*
 * Keeps the app's home-screen widget instances, as the system reports them for three provider
 * classes, in step with rows in desktopAppWidgetDao, and drives each widget's drawing. initial
 * reconciles the two once: it deletes rows the system no longer reports, starts an observer and an
 * update for each surviving row, then inserts rows for system ids the table lacks. Each observed
 * id gets a coroutine that collects the DAO's LiveData as a Flow and calls updateWidget, which
 * lazily creates, starts and caches one adapter per id before passing it the row. removeWidgets
 * tears all three down again: the row, the observer job and the adapter. The shared state is the
 * adapters and observers maps, both keyed by appWidgetId, plus the initialized flag.
 */
package com.daltatix.yhyyb.embedded_game.widget

import android.app.Activity
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.ArrayMap
import android.widget.Toast
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ThreadUtils
import com.app.AppLogger2
import com.app.BaseAppWidget
import com.app.BitmapUtils
import com.app.DesktopAppWidget
import com.app.EventTracker
import com.app.ShortcutExtra
import com.app.StringDecoder
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.daltatix.yhyyb.db.AppDatabase
import com.daltatix.yhyyb.embedded_game.widget.shortcut.GameShortcutWidgetAdapter
import com.daltatix.yhyyb.embedded_game.widget.shortcut.GameShortcutWidgetProvider
import com.daltatix.yhyyb.embedded_game.widget.welfare.WelfareCenterWidgetAdapter
import com.daltatix.yhyyb.embedded_game.widget.welfare.WelfareCenterWidgetProvider
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import androidx.lifecycle.asFlow
import kotlinx.coroutines.launch

object GameAppWidgetManager {

    /**
     * Tag passed to every log call in this object.
     */
    private val logTag = StringDecoder.decode("")

    /**
     * Pairs an id's collecting job with the flow it collects. Cancelling stops only the job, while
     * the flow is kept so the data class toString in the log lines shows both.
     */
    data class WidgetJobWrapper(val flow: Flow<DesktopAppWidget>, val job: Job) {
        fun cancel() {
            job.cancel()
        }
    }

    /**
     * Set only after initial finishes, so an exception partway through leaves it false and the
     * next call repeats the whole reconciliation.
     */
    private var initialized = false

    /**
     * All widget collectors run on the IO dispatcher. Single jobs are cancelled through
     * WidgetJobWrapper, and this object never cancels the scope itself.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * One adapter per appWidgetId, created in updateWidget and removed and destroyed in
     * removeWidgets.
     */
    private val adapters = ArrayMap<Int, BaseAppWidget>()

    /**
     * At most one live collector per appWidgetId, because listenDesktopAppWidget cancels and
     * replaces any earlier entry.
     */
    private val observers = androidx.collection.ArrayMap<Int, WidgetJobWrapper>()

    @Throws(IOException::class)
    fun initial(
        context: Context,
    ) {
        if (initialized) {
            return
        }
        val appWidgetManager = AppWidgetManager.getInstance(context)
        // Read before any deletes, so it still holds stale rows for the comparison with the system
        // ids below.
        val widgetList = AppDatabase.getInstance().desktopAppWidgetDao.getAll()
        AppLogger2.log(logTag, StringDecoder.decode(""))
        AppLogger2.log(
            logTag,
            StringDecoder.decode("")
            + widgetList.map { it.appWidgetId }.joinToString(StringDecoder.decode("")),
        )
        // Flattens the ids of all three providers into one list. The per-provider arrays stay in
        // providerIdsMap so missing rows can later get the type that matches their provider.
        val systemWidgetIds = mutableListOf<Int>()
        val providerIdsMap = mapOf(
            GameAppWidgetProvider::class.java to appWidgetManager.getAppWidgetIds(
                ComponentName(context, GameAppWidgetProvider::class.java)
            ),
            GameShortcutWidgetProvider::class.java to appWidgetManager.getAppWidgetIds(
                ComponentName(context, GameShortcutWidgetProvider::class.java),
            ),
            WelfareCenterWidgetProvider::class.java to appWidgetManager.getAppWidgetIds(
                ComponentName(context, WelfareCenterWidgetProvider::class.java)
            )
        )
        providerIdsMap.keys.forEach { providerClass ->
            providerIdsMap[providerClass]?.let { systemWidgetIds.addAll(it.toList()) }
        }

        AppLogger2.log(logTag, StringDecoder.decode(""))
        AppLogger2.log(
            logTag,
            StringDecoder.decode("")
            + systemWidgetIds.joinToString(StringDecoder.decode(""))
        )

        //check crash widgets
        val crashWidgetIds = widgetList.map { it.appWidgetId }.toSet() - systemWidgetIds.toSet()
        // Deletes ids that are in the table but not reported by the system. Example: table {5, 7,
        // 9}, system {7, 9, 12}. Row 5 is deleted here, 7 and 9 are listened to and updated below,
        // and 12 is inserted by insertMissingWidgets.
        crashWidgetIds.forEach {
            // Only the id is set here, so this relies on the DAO's delete matching rows by
            // appWidgetId.
            AppDatabase.getInstance().desktopAppWidgetDao.delete(
                DesktopAppWidget(
                    it,
                )
            )
        }
        AppLogger2.log(
            logTag,
            StringDecoder.decode("")
            + crashWidgetIds.joinToString(StringDecoder.decode("")),
        )

        //start to update widgets
        val validWidgetList = AppDatabase.getInstance().desktopAppWidgetDao.getAll()
        // Re-read after the deletes, so listeners and adapters start only for rows the system
        // still reports.
        validWidgetList.forEach {
            listenDesktopAppWidget(context, appWidgetManager, it.appWidgetId)
            updateWidget(context, appWidgetManager, it.appWidgetId)
        }

        //check valid widgets
        val validWidgetMap = hashMapOf<Int, DesktopAppWidget>()
        validWidgetList.forEach {
            validWidgetMap[it.appWidgetId] = it
        }
        // Each provider is handled on its own, so a row inserted for a missing id gets that
        // provider's widget type.
        providerIdsMap.keys.forEach { providerClass ->
            val widgetIds = providerIdsMap[providerClass] ?: return@forEach
            insertMissingWidgets(
                context,
                appWidgetManager,
                validWidgetMap,
                widgetIds,
                providerClass,
            )
        }

        initialized = true
    }

    /**
     * Inserts a row for every id of one provider that validWidgetMap lacks, then listens to and
     * draws it. Ids that already have a row are left alone, so repeated calls add no duplicates.
     */
    private fun insertMissingWidgets(
        context: Context,
        appWidgetManager: AppWidgetManager,
        validWidgetMap: Map<Int, DesktopAppWidget>,
        systemWidgetIds: IntArray,
        providerClass: Class<out BaseAppWidgetProvider>,
    ) {
        val invalidWidgetIds = mutableListOf<Int>()
        systemWidgetIds.forEach {
            if (validWidgetMap[it] == null) {
                invalidWidgetIds.add(it)
            }
        }
        invalidWidgetIds.forEach {
            val desktopAppWidget = when (providerClass) {
                GameAppWidgetProvider::class.java -> {
                    DesktopAppWidget(
                        it,
                        AddWidgetRequestCode.GAME_ENTRY.code,
                    )
                }

                GameShortcutWidgetProvider::class.java -> {
                    DesktopAppWidget(
                        it,
                        AddWidgetRequestCode.GAME_SHORT_CUT.code,
                    )
                }

                WelfareCenterWidgetProvider::class.java -> {
                    DesktopAppWidget(
                        it,
                        AddWidgetRequestCode.WELFARE_CENTER.code,
                    )
                }

                else -> {
                    // Skips only this id, with no row written, when the provider class is not one
                    // of the three known ones.
                    return@forEach
                }
            }
            // The insert must come first, because updateWidget reads the row by id and returns
            // early when it is absent.
            AppDatabase.getInstance().desktopAppWidgetDao.insert(desktopAppWidget)
            listenDesktopAppWidget(context, appWidgetManager, desktopAppWidget.appWidgetId)
            updateWidget(context, appWidgetManager, desktopAppWidget.appWidgetId)
        }
        if (invalidWidgetIds.isNotEmpty()) {
            AppLogger2.log(
                logTag,
                StringDecoder.decode("")
                + providerClass
                + StringDecoder.decode("")
                + invalidWidgetIds.joinToString(StringDecoder.decode("")),
            )
        }
    }

    /**
     * Chooses the adapter from the stored widgetType. Any unknown type falls back to the
     * game-entry adapter.
     */
    private fun createAdapter(desktopAppWidget: DesktopAppWidget): BaseAppWidget {
        return when (desktopAppWidget.widgetType) {
            AddWidgetRequestCode.GAME_ENTRY.code -> {
                GameAppWidgetAdapter(desktopAppWidget.appWidgetId)
            }

            AddWidgetRequestCode.GAME_SHORT_CUT.code -> {
                GameShortcutWidgetAdapter(desktopAppWidget.appWidgetId)
            }

            AddWidgetRequestCode.WELFARE_CENTER.code -> {
                WelfareCenterWidgetAdapter(desktopAppWidget.appWidgetId)
            }

            else -> {
                GameAppWidgetAdapter(desktopAppWidget.appWidgetId)
            }
        }
    }

    /**
     * Writes the row only. No listener or adapter is set up here. If an observer already exists
     * for that id, its collector sees the new row and redraws.
     */
    fun insertWidgetRecord(
        appWidgetId: Int,
        widgetType: Int,
        name: String = StringDecoder.decode(""),
        extra: String = "",
    ) {
        val desktopAppWidget = DesktopAppWidget(
            appWidgetId,
            widgetType,
            name,
            extra,
        )
        AppDatabase.getInstance().desktopAppWidgetDao.insert(desktopAppWidget)
    }

    /**
     * Calling this again for the same id cancels the old job first, so an id never has two
     * collectors.
     */
    private fun listenDesktopAppWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
    ) {
        // Holds the old wrapper at this point. It is a captured var reassigned below, so once
        // reassigned the log lines inside the collector print the new wrapper instead.
        var wrapper = observers[appWidgetId]
        wrapper?.cancel()
        observers.remove(appWidgetId)

        val flow = AppDatabase.getInstance().desktopAppWidgetDao.observeById(appWidgetId).asFlow()
        val job = scope.launch {
            flow.collect {
                // A null value, meaning no row for the id, is only logged. The adapter and job are
                // torn down by removeWidgets, not here.
                if (it == null) {
                    AppLogger2.log(logTag, StringDecoder.decode(""))
                    AppLogger2.log(
                        logTag,
                        StringDecoder.decode("") + appWidgetId + StringDecoder.decode("") + wrapper
                    )
                } else {
                    AppLogger2.log(logTag, StringDecoder.decode(""))
                    AppLogger2.log(
                        logTag,
                        StringDecoder.decode("") + it.appWidgetId + StringDecoder.decode(
                            ""
                        ) + appWidgetId + StringDecoder.decode(
                            ""
                        ) + wrapper
                    )
                    // Redraws only when the emitted row carries the id this collector was started
                    // for.
                    if (it.appWidgetId == appWidgetId) {
                        updateWidget(context, appWidgetManager, appWidgetId)
                    }
                }
            }
        }
        wrapper = WidgetJobWrapper(flow, job)
        AppLogger2.log(logTag, StringDecoder.decode(""))
        AppLogger2.log(logTag, StringDecoder.decode("") + appWidgetId + StringDecoder.decode(
            ""
        ) + wrapper
        )
        // Stored after launch, so an entry in observers always has a running job to cancel.
        observers[appWidgetId] = wrapper
    }


    /**
     * Synchronized on the object, which it shares with removeWidgets. Collectors on IO threads
     * therefore cannot create two adapters for one id, or update a widget while it is being
     * removed.
     */
    @Synchronized
    private fun updateWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
    ) {
        // Returns with nothing drawn when the row is gone, for example after removeWidgets deleted
        // it.
        val desktopAppWidget =
            AppDatabase.getInstance().desktopAppWidgetDao.findById(appWidgetId) ?: return
        var adapter = adapters[appWidgetId]
        if (adapter == null) {
            adapter = createAdapter(desktopAppWidget)
            // start runs once per adapter, before its first update. Later updates reuse the cached
            // adapter.
            adapter.start()
            adapters[appWidgetId] = adapter
        }
        AppLogger2.log(logTag, StringDecoder.decode("") + adapter)
        adapter.update(context, appWidgetManager, desktopAppWidget)
    }

    /**
     * Clears each id in three steps: the table row, then the observer, then the adapter.
     */
    @Synchronized
    fun removeWidgets(context: Context, appWidgetIds: IntArray) {
        appWidgetIds.forEach {
            val desktopAppWidget =
                AppDatabase.getInstance().desktopAppWidgetDao.findById(it) ?: return
            //delete from DB
            AppDatabase.getInstance().desktopAppWidgetDao.delete(desktopAppWidget)

            //cancel flow
            observers[it]?.cancel()
            observers.remove(it)

            //destroy adapter
            val adapter = adapters.remove(it)
            // Taken out of the map before destroy, so a later updateWidget for the same id builds
            // a fresh adapter.
            adapter?.destroy()
        }
    }

    fun requestPinWidget(context: Context, widgetType: Int, bundle: Bundle? = null) {
        // Does nothing below Android O, where AppWidgetManager.requestPinAppWidget is not
        // available.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val appWidgetProvider = when (widgetType) {
            AddWidgetRequestCode.GAME_ENTRY.code -> GameAppWidgetProvider::class.java

            AddWidgetRequestCode.GAME_SHORT_CUT.code -> GameShortcutWidgetProvider::class.java

            AddWidgetRequestCode.WELFARE_CENTER.code -> WelfareCenterWidgetProvider::class.java

            else -> return
        }
        val myProvider = ComponentName(context, appWidgetProvider)
        if (BitmapUtils.canPinAppWidget()) {
            // Every widget type uses the game-entry code as the request code. With
            // FLAG_UPDATE_CURRENT, a later pin request reuses the same PendingIntent and replaces
            // its extras.
            val requestCode = AddWidgetRequestCode.GAME_ENTRY.code
            val intent = Intent().apply {
                // The package is set so the callback broadcast is delivered only inside this app.
                setPackage(context.packageName)

                action = StringDecoder.decode("")
                putExtra(StringDecoder.decode(""), widgetType)
                putExtra(StringDecoder.decode(""), bundle)
            }
            //广播接收者，接收应用回调
            PushAutoTrackHelper.hookIntentGetBroadcast(
                context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
            // FLAG_MUTABLE lets the system add the new widget's id to the callback intent when the
            // pin succeeds. The hook calls around it pass the same arguments to the Sensors
            // analytics SDK.
            val pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE).apply {
                    PushAutoTrackHelper.hookPendingIntentGetBroadcast(
                        this, context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
                }
            // No configuration bundle is sent. The call's boolean result is not checked, so the
            // toast below shows even if the launcher declines.
            appWidgetManager.requestPinAppWidget(myProvider, null, pendingIntent)
            // Game-entry requests show a toast and send a tracking event. Shortcut requests show
            // only a toast, and welfare-center requests show neither.
            if (widgetType == AddWidgetRequestCode.GAME_ENTRY.code) {
                Toast.makeText(
                    context,
                    StringDecoder.decode(""),
                    Toast.LENGTH_LONG
                ).show()
                EventTracker.EventBuilder(StringDecoder.decode(""))
                    .putString(StringDecoder.decode(""), StringDecoder.decode(""))
                    .send()
            } else if (widgetType == AddWidgetRequestCode.GAME_SHORT_CUT.code) {
                Toast.makeText(
                    context,
                    StringDecoder.decode(""),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * Checks what the system reports for GameAppWidgetProvider, not the table, so a widget without
     * a row still counts.
     */
    fun hasGameWidget(activity: Activity): Boolean {
        val widgetManager = AppWidgetManager.getInstance(activity)
        val appWidgetIds = widgetManager.getAppWidgetIds(
            ComponentName(activity, GameAppWidgetProvider::class.java)
        )
        return appWidgetIds.isNotEmpty()
    }

    fun hasWelfareCenterWidget(activity: Activity): Boolean {
        val widgetManager = AppWidgetManager.getInstance(activity)
        val appWidgetIds = widgetManager.getAppWidgetIds(
            ComponentName(activity, WelfareCenterWidgetProvider::class.java)
        )
        return appWidgetIds.isNotEmpty()
    }

    /**
     * Null context or manager makes this a no-op. For each id it inserts a row of the given type
     * if none exists, then registers a listener. updateWidget is not called directly here.
     */
    fun bindWidgets(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetIds: IntArray?,
        widgetType: Int,
    ) {
        if (context == null) return
        if (appWidgetManager == null) return
        appWidgetIds?.forEach {
            var desktopAppWidget =
                AppDatabase.getInstance().desktopAppWidgetDao.findById(it)
            if (desktopAppWidget == null) {
                desktopAppWidget = DesktopAppWidget(
                    it,
                    widgetType,
                )
                AppDatabase.getInstance().desktopAppWidgetDao.insert(desktopAppWidget)
            }
            listenDesktopAppWidget(context, appWidgetManager, desktopAppWidget.appWidgetId)
        }
    }

    /**
     * 根据旧的快捷游戏名称更新新的快捷游戏名称
     * @param oldName 源游戏名称
     * @param newName 需要更新为的新游戏名称
     */
    fun updateShortcutNameAsync(oldName: String, newName: String) {
        // Runs the table work on ThreadUtils' IO pool, so callers may call this from the main
        // thread.
        ThreadUtils.executeByIo(object : ThreadUtils.Task<Boolean>() {
            override fun doInBackground(): Boolean {
                // Rows are pre-filtered by shortcut type and oldName. The parsed extra is checked
                // again, so only rows whose stored shortcutName equals oldName are rewritten.
                val appWidgets = AppDatabase.getInstance()
                    .desktopAppWidgetDao
                    .findByTypeAndName(AddWidgetRequestCode.GAME_SHORT_CUT.code, oldName)
                appWidgets.forEach { widget ->
                    val extra = widget.parseExtra(ShortcutExtra::class.java)
                    if (extra != null && extra.shortcutName == oldName) {
                        // Example: an extra with shortcutName "A", renamed from "A" to "B", is
                        // saved back as Gson JSON with shortcutName "B". Only the extra column is
                        // rewritten.
                        extra.shortcutName = newName
                        val extraJson = GsonUtils.toJson(extra)
                        AppDatabase.getInstance().desktopAppWidgetDao.updateExtra(
                            extraJson, widget.appWidgetId
                        )
                    }
                }
                // Reached only when no exception was thrown. Any exception goes to onFail instead.
                return true
            }

            override fun onSuccess(result: Boolean?) {
                AppLogger2.log(
                    StringDecoder.decode(""),
                    StringDecoder.decode("") + result
                )
            }

            override fun onCancel() {

            }

            override fun onFail(t: Throwable?) {
                t?.printStackTrace()
                // Builds one message from the exception text and both names, then logs it and
                // sends it as a named event.
                val msg = "${StringDecoder.decode("")}${t?.message ?: ""}，${oldName}，${newName}"
                AppLogger2.log(
                    StringDecoder.decode(""),
                    msg
                )
                EventTracker.logNamedEvent(msg)
            }

        })
    }


}
