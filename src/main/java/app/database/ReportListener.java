package app.database;

/**
 * 事件上报回调
 */
public interface ReportListener {
    
    /**
     * 事件上报成功回调
     * @param events 上报事件批次
     */
    void onSuccess(EventBatch  events);
    
    /**
     * 事件上报失败回调
     * @param events 上报事件批次
     */
    void onFailure(EventBatch events, int code, String msg);
    
}
