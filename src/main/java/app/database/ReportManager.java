/*
 * Decides when queued analytics events are sent and in what batches. It counts stored events that
 * are waiting for upload and starts a batch on a flush, a non-stored event, a size limit, high
 * priority or a timer. A private handler thread runs the periodic report and cleanup messages, and
 * each one re-posts itself while the app is in the foreground; store and network work goes to the
 * context's executor. startReport picks a batch, marks each record as reporting, persists that
 * state and hands the batch to reportEvents. ReportCallback then releases the in-flight ids,
 * persists success or failure, counts retries back in and may schedule a quick follow-up. Install
 * events are ordered specially: a restored install goes alone first, then a lone new install, and
 * redundant new installs are invalidated.
 */
package app.database;

import android.os.HandlerThread;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;

import analytics.config.DatabaseRestorer;
import analytics.config.NetworkUtil;
import analytics.config.SdkLogger;
import analytics.config.TrackerUtils;
import tracking.Dependency;
import tracking.DependencyProxy;
import tracking.StartEventTracker;
import tracking.SolarEngineEvent;
import tracking.SolarEngine;

public class ReportManager {

    public static final String TAG = "ReportManager";
    /**
     * Sets how many attempts a restored install may make alone. With report counts 0, 1 and 2,
     * filterRestoredBatch sends it by itself; at 3 it no longer does.
     */
    public static final int MAX_REPORT_COUNT = 3;
    /**
     * Once the restored install is exhausted, a new install is sent alone only while its report
     * count is below 1, that is, on its first attempt.
     */
    public static final int EXCLUSIVE_RETRY_LIMIT = 1;
    /**
     * Delay before the follow-up report after a single new-install batch succeeds or fails.
     */
    public static final int SHORT_DELAY_MS = 600;

    /**
     * Upper bound on the number of records read from the store for one batch.
     */
    public static final int MAX_QUERY_SIZE = 100;
    public static final int MAX_EVENTS = 1000;

    /**
     * Counts stored events waiting for upload. It grows on store inserts, init and failed retries,
     * and shrinks by each batch taken from the store and by invalidations or deletions.
     * isOverLimit compares it with maxReportSize.
     */
    public final AtomicInteger pendingCount = new AtomicInteger(0);
    /**
     * Period of the cleanup message: 120 * 1000 = 120000 ms, two minutes.
     */
    public final int cleanupIntervalMs = 120 * 1000;

    public final int reportIntervalMs;
    public final int maxReportSize;
    public final ReportContext context;
    public final ReportHandler handler;
    public final DatabaseManager eventStore;
    /**
     * Ids of events seen at status 0 and not yet counted. onEventUpdated removes an id when its
     * event reaches status 1, and only then adds the event to pendingCount.
     */
    public final CopyOnWriteArrayList<String> noticedIds = new CopyOnWriteArrayList<>();
    /**
     * Ids currently in flight. startReport adds them and ReportCallback removes them, which lets
     * isAlreadyReporting skip them. Copy-on-write lists let the executor callbacks read and change
     * them without holding this object's lock.
     */
    public final CopyOnWriteArrayList<String> reportingIds = new CopyOnWriteArrayList<>();
    public final int maxRetryCount;
    /**
     * Set by stop and cleared by resume. While it is set, startReport and cleanupInvalidEvents
     * don't re-post their periodic messages; it is volatile because the handler thread reads it.
     */
    public volatile boolean inBackground = false;

    public ReportManager(ReportContext context) {
        eventStore = context.getDatabaseManager();
        maxReportSize = context.getMaxReportSize();
        this.reportIntervalMs = context.getReportIntervalMs();
        this.maxRetryCount = context.getMaxRetryCount();
        this.context = context;
        // Each instance starts its own handler thread named after TAG. ReportHandler runs on that
        // thread's looper, so all report, cleanup, init and restore messages are handled there in
        // queue order.
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        handler = new ReportHandler(thread.getLooper(), this);
    }

    /**
     * Returns true as soon as a second record that isn't a restored install is found, without
     * scanning the rest of the list. invalidateRedundantInstalls passes only install records, so
     * here this means more than one new install.
     */
    public static boolean hasMultipleNewInstalls(List<EventRecord> events) {
        if (events == null) {
            return false;
        }
        int count = 0;
        for (EventRecord event : events) {
            // Because of the &&, count only grows for non-restored records. With [new, restored,
            // new], count reaches 2 at the third record.
            if (!isRestored(event) && ++count > 1) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasNewInstall(List<EventRecord> events) {
        if (events == null) {
            return false;
        }
        for (EventRecord event : events) {
            if (!isRestored(event)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasRestoredInstall(List<EventRecord> events) {
        if (events == null || events.isEmpty()) {
            return false;
        }
        for (EventRecord event : events) {
            if (isRestored(event)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the earliest record by event timestamp among those that aren't restored installs, or
     * null if there are none. The strict < keeps the first of equal timestamps: with 200, 100, 100
     * the record at index 1 wins.
     */
    public static EventRecord pickEarliestNewInstall(List<EventRecord> events) {
        if (events == null) {
            return null;
        }
        EventRecord selected = null;
        for (EventRecord event : events) {
            if (isRestored(event)) {
                continue;
            }
            if (selected == null || event.getEvent().getTimestamp() < selected.getEvent().getTimestamp()) {
                selected = event;
            }
        }
        return selected;
    }

    /**
     * Same selection as pickEarliestNewInstall, but over restored installs only; ties also keep
     * the earlier list position.
     */
    public static EventRecord pickEarliestRestoredInstall(List<EventRecord> events) {
        if (events == null) {
            return null;
        }
        EventRecord selected = null;
        for (EventRecord event : events) {
            if (!isRestored(event)) {
                continue;
            }
            if (selected == null || event.getEvent().getTimestamp() < selected.getEvent().getTimestamp()) {
                selected = event;
            }
        }
        return selected;
    }

    /**
     * A null event counts as not stored. Together with isReadyEvent and isWaiting returning true
     * for null, this lets checkAndReport with a null event pass its gates and report from the
     * store.
     */
    public static boolean isNotStorage(SolarEngineEvent event) {
        return event == null || !event.isStorage();
    }

    public static boolean isReadyEvent(SolarEngineEvent event) {
        return event == null || event.isReady();
    }

    public static boolean isProcessing(SolarEngineEvent event) {
        return event != null && event.isProcessing();
    }

    /**
     * Status 1 is the state in which onEventUpdated counts an event and checks for a report.
     */
    public static boolean isWaiting(SolarEngineEvent event) {
        return event == null || event.getStatus() == 1;
    }

    /**
     * Builds log text listing each dependency's readiness, or a short note when the event, its
     * proxy or its dependency map is missing or empty.
     */
    public static StringBuilder dumpDependencies(SolarEngineEvent event) {
        if (event == null) {
            return new StringBuilder("event is null");
        }
        DependencyProxy dependencyProxy = event.getDependencyProxy();
        if (dependencyProxy == null) {
            return new StringBuilder("dependencyProxy is null");
        }
        StringBuilder builder = new StringBuilder();
        Map<String, Dependency<?>> dependencies = dependencyProxy.getDependencies();
        if (dependencies != null && !dependencies.isEmpty()) {
            for (Map.Entry<String, Dependency<?>> dependency : dependencies.entrySet()) {
                builder.append("\tdependency name = ")
                        .append(dependency.getKey())
                        .append(" isReady = ")
                        .append(dependency.getValue().isReady())
                        .append("\n");
            }
        } else {
            builder.append("dependencies is null or empty");
        }
        return builder;
    }

    /**
     * True only for a one-record batch holding a new (not restored) install. Both callbacks use it
     * to pick the SHORT_DELAY_MS follow-up.
     */
    public static boolean isNewInstallBatch(EventBatch batch) {
        if (batch == null || batch.getEvents() == null || batch.getEvents().size() != 1) {
            return false;
        }
        EventRecord event = batch.getEvents().get(0);
        return isAppInstall(event) && !isRestored(event);
    }

    /**
     * True for a one-record batch whose record is a restored install, whatever its report count.
     */
    public static boolean isRestoredBatch(EventBatch batch) {
        return batch != null
                && batch.getEvents() != null
                && batch.getEvents().size() == 1
                && isRestored(batch.getEvents().get(0));
    }

    /**
     * True for a single restored install whose count is still below MAX_REPORT_COUNT, so
     * filterRestoredBatch would send it alone again; onFailure retries it after 1000 ms. The count
     * has already been raised by startReport, so a failed third attempt has count 3 and is not
     * retryable here.
     */
    public static boolean isSingleRetryableRestored(EventBatch batch) {
        if (batch == null || batch.getEvents() == null || batch.getEvents().size() != 1) {
            return false;
        }
        EventRecord event = batch.getEvents().get(0);
        return isRestored(event) && event.getReportCount() < MAX_REPORT_COUNT;
    }

    /**
     * Matches on the event name only; null records and records with null events are not installs.
     */
    public static boolean isAppInstall(EventRecord record) {
        return record != null
                && record.getEvent() != null
                && TextUtils.equals(record.getEvent().getEventName(), "_appInstall");
    }

    /**
     * Adds the store's count at init rather than setting it, so increments made before init ran
     * are kept.
     */
    private void initCount() {
        int count = eventStore.initReportManager();
        pendingCount.addAndGet(count);
        SdkLogger.debug(TAG, "init report manager and current count is " + pendingCount.get());
    }

    /**
     * Runs on the executor. It tells the observer which events were loaded, then sends them as one
     * request whose outcome reaches ReportCallback. Each batch gets a fresh sender with its own
     * callback bound to this manager.
     */
    private void reportEvents(List<EventRecord> events) {
        context.getObserver().onEventsLoaded(CursorUtils.toEngineEvents(events));
        BatchSender sender = new BatchSender();
        sender.setListener(new ReportCallback(this));
        ReportPayload payload = context.getPayload();
        JSONArray body = payload.buildBody(events);
        // Nothing is sent when the payload yields no body; the batch fails, so its records are
        // kept for the next try.
        if (body == null || body.length() == 0) {
            SdkLogger.debug(TAG, "report event body is empty");
            sender.listener.onFailure(new EventBatch(events), 0, "report event body is empty");
            return;
        }
        // Wraps the same list that startReport marked as reporting, so the callback updates those
        // same record objects.
        EventBatch eventBatch = new EventBatch(events);
        sender.send(context.getRequestQueue(), eventBatch, payload.buildHeaders(events), payload.buildParams(events), body);
    }

    /**
     * Runs on the executor after MSG_RESTORE. It reloads the events the store holds as not ready
     * and passes each one through tracking again, with its current tracker wrapped in a
     * StartEventTracker.
     */
    private void restoreEvents() {
        List<EventRecord> notReadyEvents = eventStore.getNotReadyEvents();
        if (notReadyEvents == null || notReadyEvents.isEmpty()) {
            SdkLogger.debug(TAG, "restore event table is empty");
            return;
        }
        for (EventRecord record : notReadyEvents) {
            SdkLogger.debug(TAG, "restore event name = " + record.getEvent().getEventName() + " id = " + record.getEvent().getEventId() + " status = " + record.getEvent().getStatus() + " isReady = " + record.getEvent().isReady());
            SolarEngineEvent event = record.getEvent();
            event.setTracker(new StartEventTracker(event.getTracker()));
            event.getTracker().track(event);
        }
    }

    /**
     * Timer callback from scheduleDelayedReport. It starts a report with no triggering event, so
     * the batch comes from the store.
     */
    private void reportOnTimeout(String id) {
        startReport(null);
    }

    /**
     * Records an id once; empty ids and ids already in the list are ignored.
     */
    public synchronized void noticeEventId(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        SdkLogger.debug(TAG, "notice eventID = " + id);
        if (noticedIds.contains(id)) {
            SdkLogger.debug(TAG, "notice eventID = " + id + " and eventID is in list");
            return;
        }
        noticedIds.add(id);
    }

    /**
     * Called when tracking of an event begins. A status-0 event is only remembered here and is
     * counted later in onEventUpdated; any other stored event is counted now. Non-stored events
     * add nothing to pendingCount because they are sent straight from memory.
     */
    public synchronized void noticeEventStart(SolarEngineEvent event) {
        if (event == null) {
            return;
        }
        int current = pendingCount.get();
        if (event.getStatus() == 0) {
            noticedIds.add(event.getEventId());
        } else if (event.isStorage()) {
            current = pendingCount.incrementAndGet();
        }
        SdkLogger.debug(TAG, "notice event start check report");
        checkAndReport(event, current, false);
    }

    /**
     * Counts a stored event inserted during restore, then checks whether a report is due;
     * non-stored events are ignored.
     */
    public synchronized void noticeRestoredInsert(SolarEngineEvent event) {
        if (event == null || !event.isStorage()) {
            return;
        }
        int current = pendingCount.incrementAndGet();
        SdkLogger.debug(TAG, "notice restored insert event " + event.getEventName() + " current count = " + current);
        checkAndReport(event, current, false);
    }

    /**
     * Lowers pendingCount after the store deleted count events, clamping at zero: pending 3 with
     * count 5 gives -2, which becomes 0. A zero or negative count changes nothing.
     */
    public synchronized void cleanupDeleted(int count) {
        if (count <= 0) {
            return;
        }
        int current = pendingCount.addAndGet(-count);
        if (current < 0) {
            pendingCount.set(0);
            current = 0;
        }
        SdkLogger.debug(TAG, "restore cleanup deleted pending events = " + count + " current count = " + current);
    }

    /**
     * Enters background mode by clearing the queued report and cleanup messages. With inBackground
     * set, they are not re-posted until resume. Reports triggered by events can still start.
     */
    public void stop() {
        inBackground = true;
        handler.removeMessages(ReportHandler.MSG_REPORT);
        handler.removeMessages(ReportHandler.MSG_CLEANUP);
    }

    /**
     * Handler entry for MSG_REPORT. startReport re-posts the next MSG_REPORT, which keeps the
     * periodic timer running.
     */
    public void reportPending() {
        startReport(null);
    }

    /**
     * Runs initCount on the executor instead of on the handler thread.
     */
    public void scheduleInit() {
        context.getExecutor().post(this::initCount);
    }

    /**
     * Forces a report check with isFlush set. This bypasses the size and priority triggers, but
     * the event must still be waiting, ready and not processing.
     */
    public synchronized void flushByEvent(SolarEngineEvent event) {
        SdkLogger.debug(TAG, "flush report by event " + (event == null ? "null" : event.getEventName()));
        checkAndReport(event, pendingCount.get(), true);
    }

    public void restoreAsync() {
        context.getExecutor().post(this::restoreEvents);
    }

    /**
     * Picks and sends one batch. A non-null event is marked processing first, so checkAndReport
     * won't trigger it again. The periodic timer is re-armed before any early return, so a skipped
     * report (already in flight, or no network) is tried again on the next tick.
     */
    public final synchronized void startReport(SolarEngineEvent event) {
        if (event != null) {
            SdkLogger.debug(TAG, "start report by event name = " + event.getEventName() + " id = " + event.getEventId() + " limit = " + MAX_QUERY_SIZE);
        }
        if (event != null) {
            event.setProcessing(true);
        }
        // Removing and then re-posting debounces MSG_REPORT: each report attempt pushes the next
        // timed one a full reportIntervalMs away.
        handler.removeMessages(ReportHandler.MSG_REPORT);
        if (inBackground) {
            SdkLogger.debug(TAG, "is App In Background , report task !");
        } else {
            handler.sendEmptyMessageDelayed(ReportHandler.MSG_REPORT, reportIntervalMs);
        }
        if (isAlreadyReporting(event)) {
            SdkLogger.debug(TAG, "report event break by already reporting, eventID = " + event.getEventId() + " eventName = " + event.getEventName());
            return;
        }
        // With no usable network, nothing is marked or sent, and the stored records stay pending
        // for the next attempt.
        if (!NetworkUtil.isNetworkAvailable(SolarEngine.getInstance().getAppContext())) {
            SdkLogger.debug(TAG, "report event is not allowed by 2G network or no connectivity network");
            return;
        }
        // A non-stored event is reported alone from memory, as a new record with report count 0.
        // Otherwise up to MAX_QUERY_SIZE records come from the store, with the event passed along
        // when it isn't already in flight.
        List<EventRecord> events = event != null && !event.isStorage()
                ? new ArrayList<EventRecord>() {
            {
                if (!isAlreadyReporting(event)) {
                    add(new EventRecord(event, SolarEngine.getInstance().getProcessName(), 0));
                }
            }
        }
                : eventStore.getAvailableEvents(isAlreadyReporting(event) ? null : event, MAX_QUERY_SIZE);
        // May shrink the batch to one install record, empty it, or drop redundant new installs.
        List<EventRecord> filteredEvents = filterRestoredBatch(events);

        if (filteredEvents != null && !filteredEvents.isEmpty()) {
            for (EventRecord record : filteredEvents) {
                SolarEngineEvent item = record.getEvent();
                if (item != null && TextUtils.equals(item.getEventName(), "_appInstall")) {
                    TrackerUtils.updateAllProperties(item);
                }
                SdkLogger.debug(TAG, "report event name = " + record.getEvent().getEventName() + " id = " + record.getEvent().getEventId() + " report count = " + record.getReportCount());
                // The count is raised before sending, so the callbacks and retry limits see a
                // count that includes this attempt.
                record.setReportCount(record.getReportCount() + 1);
                // 2: reporting
                record.getEvent().setStatus(2);
                reportingIds.add(record.getEvent().getEventId());
            }
            // Persisted before the request goes out, so hasReportingRestoredInstall, which queries
            // installs at status 2, can see this batch while it is in flight.
            eventStore.updateReportStateReporting(filteredEvents);
            // Only store batches are counted in pendingCount; a non-stored event never was, so it
            // is not subtracted. onFailure adds stored records back when they will be retried.
            if (event == null || event.isStorage()) {
                pendingCount.addAndGet(-filteredEvents.size());
            }
            // Building and sending happen on the executor, using the same list that was marked
            // above.
            context.getExecutor().execute(() -> reportEvents(filteredEvents));
        }
    }

    /**
     * Orders install events across batches; a batch without installs passes unchanged. If none of
     * the batch's installs is restored but the store holds a restored install at status 2, an
     * empty list is returned until that response arrives. Next, redundant new installs are
     * invalidated. A restored install with count below MAX_REPORT_COUNT is then sent alone, and
     * once it is exhausted the earliest new install is sent alone on its first attempt. Otherwise
     * the whole batch goes, and a running restore is cancelled when only new installs are present.
     */
    public final List<EventRecord> filterRestoredBatch(List<EventRecord> events) {
        if (events == null || events.isEmpty()) {
            return events;
        }
        List<EventRecord> installEvents = filterAppInstalls(events);
        if (installEvents.isEmpty()) {
            return events;
        }
        if (!hasRestoredInstall(installEvents) && hasReportingRestoredInstall()) {
            SdkLogger.debug(TAG, "Restored _appInstall is still reporting, wait for response before next install batch.");
            return new ArrayList<>();
        }
        // Keeps only the earliest new install; the other new installs leave the batch here.
        events = invalidateRedundantInstalls(events, installEvents);
        if (events == null || events.isEmpty()) {
            return events;
        }
        // Recomputed because invalidation may have removed records from events.
        installEvents = filterAppInstalls(events);
        EventRecord restoredInstall = pickEarliestRestoredInstall(installEvents);
        // Example: a restored install at report count 2 goes alone. At count 3 it falls through
        // and can go out together with other records.
        if (restoredInstall != null && restoredInstall.getReportCount() < MAX_REPORT_COUNT) {
            SdkLogger.debug(TAG, "Found restored _appInstall, report it exclusively first. reportCount=" + restoredInstall.getReportCount());
            List<EventRecord> result = new ArrayList<>();
            result.add(restoredInstall);
            return result;
        }
        EventRecord selected = pickEarliestNewInstall(installEvents);
        // Example: with the restored install at count 3 and the earliest new install at count 0,
        // only the new install is sent. Once that install reaches count 1, the whole batch goes
        // together.
        if (restoredInstall != null && selected != null && selected.getReportCount() < EXCLUSIVE_RETRY_LIMIT) {
            SdkLogger.debug(TAG, "Restored _appInstall exhausted exclusive retries, report new _appInstall exclusively. reportCount=" + selected.getReportCount());
            List<EventRecord> result = new ArrayList<>();
            result.add(selected);
            return result;
        }
        if (DatabaseRestorer.isRestoring() && restoredInstall == null && hasNewInstall(installEvents)) {
            DatabaseRestorer.cancelRestore("new _appInstall is ready to report");
        }
        return events;
    }

    /**
     * Asks the store for install events with status argument 2, the reporting status, and checks
     * whether any of them is restored. Any exception is logged and treated as false, so a store
     * error doesn't hold back install batches.
     */
    public final boolean hasReportingRestoredInstall() {
        try {
            List<SolarEngineEvent> events = eventStore.getEventsByEventName("_appInstall", new String[]{String.valueOf(2)});
            if (events == null || events.isEmpty()) {
                return false;
            }
            for (SolarEngineEvent event : events) {
                if (DatabaseRestorer.isRestoredAppInstall(event)) {
                    return true;
                }
            }
        } catch (Exception e) {
            SdkLogger.errorWithException(TAG, "hasReportingRestoredAppInstall error", e);
        }
        return false;
    }

    /**
     * When the install records contain more than one new install, the earliest by timestamp is
     * kept. Every other new install is marked -1 on both the record and its event, persisted as
     * failed and removed from pendingCount. Restored installs and non-install records stay.
     * Example: new installs at timestamps 100, 50 and 70 keep the one at 50 and fail the other
     * two.
     */
    public final List<EventRecord> invalidateRedundantInstalls(List<EventRecord> events, List<EventRecord> installEvents) {
        if (!hasMultipleNewInstalls(installEvents)) {
            return events;
        }
        EventRecord selected = pickEarliestNewInstall(installEvents);
        if (selected == null) {
            return events;
        }
        List<EventRecord> invalid = new ArrayList<>();
        List<EventRecord> result = new ArrayList<>();
        for (EventRecord event : events) {
            if (isAppInstall(event) && !isRestored(event) && !TextUtils.equals(event.getEventId(), selected.getEventId())) {
                event.setStatus(-1);
                if (event.getEvent() != null) {
                    event.getEvent().setStatus(-1);
                }
                invalid.add(event);
            } else {
                result.add(event);
            }
        }
        if (!invalid.isEmpty()) {
            SdkLogger.error(TAG, "Found multiple new _appInstall events in one install flow, invalidate redundant events count = " + invalid.size());
            eventStore.updateReportStateFailed(invalid);
            pendingCount.addAndGet(-invalid.size());
        }
        return result;
    }

    /**
     * Delegates to DatabaseRestorer's check on the event; a null record is not restored.
     */
    public static boolean isRestored(EventRecord record) {
        return record != null && DatabaseRestorer.isRestoredAppInstall(record.getEvent());
    }

    /**
     * An event is in flight if its status is 2 or its id is in reportingIds. Null events and
     * events without an id count as not in flight.
     */
    public final synchronized boolean isAlreadyReporting(SolarEngineEvent event) {
        if (event == null) {
            return false;
        }
        String id = event.getEventId();
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        return event.getStatus() == 2 || reportingIds.contains(id);
    }

    /**
     * Central trigger test. A report starts only if at least one trigger holds (flush, not stored,
     * pendingCount at or above maxReportSize, or priority 3) and the event is waiting, ready and
     * not processing. The pending argument is only logged; the size check reads pendingCount
     * itself.
     */
    public final synchronized void checkAndReport(SolarEngineEvent event, int pending, boolean isFlush) {
        boolean isOver = isOverLimit();
        boolean isHigh = isHighPriority(event);
        boolean isReady = isReadyEvent(event);
        boolean isNotStorage = isNotStorage(event);
        boolean isTracked = isProcessing(event);
        boolean isWaiting = isWaiting(event);
        String eventName = event == null ? "null" : event.getEventName();
        String status = event == null ? "null" : String.valueOf(event.getStatus());
        String eventId = event == null ? "null" : event.getEventId();
        StringBuilder message = dumpDependencies(event);
        SdkLogger.debug(TAG, "checkAndReport event name = " + eventName + " current = " + pending + " checkCurrentSize = (" + pending + "/" + maxReportSize + ") isHighPriority = " + isHigh + " isReady = " + isReady + " status = " + status + " eventID = " + eventId + " isTracked = " + isTracked + " isWaiting = " + isWaiting + " isNotStorage = " + isNotStorage + " isFlush = " + isFlush + " isReadyMessage = \n" + message);
        if ((isFlush || isNotStorage || isOver || isHigh) && isWaiting && isReady && !isTracked) {
            // When the size limit is the only trigger, startReport gets null and reports from the
            // store; otherwise the event is passed on. Example: with maxReportSize 50,
            // pendingCount 50 and a normal stored event, the call is startReport(null).
            startReport((isFlush || isNotStorage || isHigh) ? event : null);
        }
    }


    /**
     * Example: with maxReportSize 50, a count of 49 is under the limit and 50 is over it.
     */
    public final boolean isOverLimit() {
        return pendingCount.get() >= maxReportSize;
    }

    /**
     * 是否为高优事件
     *
     * @return 是否为高优事件
     */
    public final boolean isHighPriority(SolarEngineEvent event) {
        // Priority value 3 is the high one; a null event is not high priority.
        return event != null && event.getPriority() == 3;
    }


    /**
     * Leaves background mode and re-arms both timers from now. Removing first leaves a single
     * queued message of each kind.
     */
    public void resume() {
        inBackground = false;
        handler.removeMessages(ReportHandler.MSG_REPORT);
        handler.sendEmptyMessageDelayed(ReportHandler.MSG_REPORT, reportIntervalMs);
        handler.removeMessages(ReportHandler.MSG_CLEANUP);
        handler.sendEmptyMessageDelayed(ReportHandler.MSG_CLEANUP, cleanupIntervalMs);
    }

    /**
     * Runs reportOnTimeout after delayMs on the engine's timer scheduler.
     */
    public final void scheduleDelayedReport(long delayMs) {
        SolarEngine.getInstance().getTimerScheduler().runDelayed(delayMs, this::reportOnTimeout);
    }

    /**
     * Starts the cycle. Count init and restore are queued for immediate handling, the first report
     * after reportIntervalMs, and the first cleanup after cleanupIntervalMs. Init and restore only
     * post their work to the executor.
     */
    public void start() {
        SdkLogger.debug(TAG, "start with timeout = " + reportIntervalMs + " ms, maxReportEventSize = " + maxReportSize + ", maxRetryCount = " + maxRetryCount);
        handler.sendEmptyMessage(ReportHandler.MSG_INIT);
        handler.sendEmptyMessage(ReportHandler.MSG_RESTORE);
        handler.sendEmptyMessageDelayed(ReportHandler.MSG_REPORT, reportIntervalMs);
        handler.sendEmptyMessageDelayed(ReportHandler.MSG_CLEANUP, cleanupIntervalMs);
    }

    /**
     * Persists an updated event unless it is already being reported. At status 1, an event noticed
     * at status 0 is counted now and the report check runs; at any other status it is only saved.
     */
    public synchronized void onEventUpdated(SolarEngineEvent event) {
        if (event == null || event.isProcessing()) {
            return;
        }
        eventStore.updateEvent(event);
        String id = event.getEventId();
        if (event.getStatus() == 1) {
            int current = pendingCount.get();
            // A successful remove means the event was noticed but not yet counted. A later update
            // of the same event finds its id gone and skips the increment.
            if (noticedIds.remove(id)) {
                SdkLogger.debug(TAG, "update event " + event.getEventName() + " remove eventID = " + id);
                current = pendingCount.incrementAndGet();
            }
            SdkLogger.debug(TAG, "update event start check report");
            checkAndReport(event, current, false);
        }
    }


    /**
     * MSG_CLEANUP handler. Deleting invalid store rows goes to the executor, and the next cleanup
     * is queued unless the app is in background.
     */
    public void cleanupInvalidEvents() {
        context.getExecutor().post(eventStore::deleteInvalidEvents);
        if (!inBackground) {
            handler.sendEmptyMessageDelayed(ReportHandler.MSG_CLEANUP, cleanupIntervalMs);
        }
    }

    /**
     * Receives the outcome of one sent batch. Both paths release the batch's in-flight ids and
     * notify the observer on the calling thread, then move store updates and follow-up scheduling
     * onto the executor.
     */
    public static class ReportCallback implements ReportListener {

        public final ReportManager manager;

        public ReportCallback(ReportManager manager) {
            this.manager = manager;
        }

        @Override
        public void onSuccess(EventBatch eventBatch) {
            SdkLogger.debug(TAG, "report onSuccess, events size = " + eventBatch.getEvents().size());
            for (EventRecord event : eventBatch.getEvents()) {
                if (event != null && event.getEvent() != null) {
                    SdkLogger.debug(TAG, "report successfully with eventName = " + event.getEvent().getEventName() + " , eventId = " + event.getEvent().getEventId() + " report count = " + event.getReportCount());
                }
            }
            for (EventRecord event : eventBatch.getEvents()) {
                if (event != null && event.getEvent() != null) {
                    manager.reportingIds.remove(event.getEvent().getEventId());
                }
            }
            // Success is delivered through onReportFinished with STATUS_OK.
            manager.context.getObserver().onReportFinished(CursorUtils.toEngineEvents(eventBatch.getEvents()), ReportObserver.STATUS_OK, "success");
            // After marking success, restored installs are deleted from the store. A quick
            // follow-up report runs after a lone restored install (50 ms) or a lone new install
            // (SHORT_DELAY_MS), so the next records don't wait for the periodic timer.
            manager.context.getExecutor().post(() -> {
                manager.eventStore.updateReportStateSuccess(eventBatch.getEvents());
                manager.deleteReportedInstalls(eventBatch.getEvents());
                if (isRestoredBatch(eventBatch)) {
                    manager.scheduleDelayedReport(50);
                } else if (isNewInstallBatch(eventBatch)) {
                    manager.scheduleDelayedReport(SHORT_DELAY_MS);
                }
            });
        }

        /**
         * Failure path, also used when the payload yields no body (code 0). Each stored record is
         * given up (status -1) once its report count exceeds maxRetryCount. Otherwise it is set to
         * status 4 and counted back into pendingCount, since startReport subtracted it. Example:
         * with maxRetryCount 3, counts up to 3 are retried and count 4 gets -1.
         */
        @Override
        public void onFailure(EventBatch eventBatch, int code, String errorMsg) {
            SdkLogger.debug(TAG, "report onFail size = " + eventBatch.getEvents().size() + " ,errorCode = " + code + " ,errorMsg = " + errorMsg);
            for (EventRecord event : eventBatch.getEvents()) {
                SdkLogger.debug(TAG, "report Failed with eventName = " + event.getEvent().getEventName() + " , eventId = " + event.getEvent().getEventId() + " report count = " + event.getReportCount());
            }
            manager.context.getObserver().onReportFinished(CursorUtils.toEngineEvents(eventBatch.getEvents()), ReportObserver.STATUS_ERROR, errorMsg);
            manager.context.getExecutor().post(() -> {
                // The follow-up delay is 1000 ms for a retryable restored install and
                // SHORT_DELAY_MS for a lone new install. An exhausted restored install gets 50 ms,
                // so the new install can go alone next.
                boolean isRetryable = isSingleRetryableRestored(eventBatch);
                for (EventRecord event : eventBatch.getEvents()) {
                    manager.reportingIds.remove(event.getEvent().getEventId());
                    if (event.getEvent().isStorage()) {
                        if (event.getReportCount() > manager.maxRetryCount) {
                            event.setStatus(-1);
                        } else {
                            event.setStatus(4);
                            manager.pendingCount.incrementAndGet();
                        }
                    }
                }
                manager.eventStore.updateReportStateFailed(eventBatch.getEvents());
                if (isRetryable) {
                    manager.scheduleDelayedReport(1000);
                } else if (isNewInstallBatch(eventBatch)) {
                    manager.scheduleDelayedReport(SHORT_DELAY_MS);
                } else if (isRestoredBatch(eventBatch)) {
                    manager.scheduleDelayedReport(50);
                }
            });
        }
    }

    /**
     * Returns a new list of install records; null or empty input gives an empty list, not null.
     */
    public static List<EventRecord> filterAppInstalls(List<EventRecord> eventList) {
        List<EventRecord> result = new ArrayList<>();
        if (eventList == null || eventList.isEmpty()) {
            return result;
        }
        for (EventRecord event : eventList) {
            if (isAppInstall(event)) {
                result.add(event);
            }
        }
        return result;
    }

    /**
     * Keeps every record that isn't a restored install; null or empty input comes back as the same
     * reference.
     */
    public final List<EventRecord> excludeAppInstalls(List<EventRecord> eventList) {
        if (eventList == null || eventList.isEmpty()) {
            return eventList;
        }
        List<EventRecord> result = new ArrayList<>();
        for (EventRecord event : eventList) {
            if (isRestored(event)) {
                continue;
            }
            result.add(event);
        }
        return result;
    }

    /**
     * Deletes restored install records from the store by id and lowers pendingCount by the number
     * deleted, clamped at zero.
     */
    public final void discardRestoredInstalls(List<EventRecord> eventList) {
        if (eventList == null || eventList.isEmpty()) {
            return;
        }
        List<String> eventIds = new ArrayList<>();
        for (EventRecord event : eventList) {
            if (!isRestored(event)) {
                continue;
            }
            eventIds.add(event.getEventId());
        }
        if (eventIds.isEmpty()) {
            return;
        }
        int deleted = eventStore.deleteEventsByIds(eventIds);
        if (deleted > 0 && pendingCount.addAndGet(-deleted) < 0) {
            pendingCount.set(0);
        }
        SdkLogger.debug(TAG, "discard restored _appInstall size = " + eventIds.size() + " deleted = " + deleted);
    }

    /**
     * Runs after a successful batch and removes only restored installs, through the store's
     * success-delete call. pendingCount is left alone because startReport already subtracted these
     * records.
     */
    public final void deleteReportedInstalls(List<EventRecord> eventList) {
        if (eventList == null || eventList.isEmpty()) {
            return;
        }
        List<String> eventIds = new ArrayList<>();
        for (EventRecord event : eventList) {
            if (!isRestored(event)) {
                continue;
            }
            eventIds.add(event.getEventId());
        }
        if (eventIds.isEmpty()) {
            return;
        }
        int deleted = eventStore.deleteSuccessEventsByIds(eventIds);
        SdkLogger.debug(TAG, "delete reported restored _appInstall size = " + eventIds.size() + " deleted = " + deleted);
    }
}
