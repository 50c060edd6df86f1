/*
 * Turns a vendor offline-push Intent into a call on PushDispatcher. parse first runs initPushSdk,
 * so the SDK log listener, broadcast mode and receiver class are set again on every call. It then
 * accepts only Intents whose action equals Global.getPushAction(). The push.type extra picks a
 * PushFactory, and the push.event extra chooses between showing a notification and handing the
 * data over as a message. Unknown values are logged and reported through ErrorReporter.
 */
package app.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.component.thirdpartypush.Global;
import com.lordaren.push.factory.PushFactory;
import com.lordaren.push.offline.OfflinePushReceiver;

import pushdispatch.PushDispatcher;

import logging.Logger2;

import pushreport.ErrorReporter;

/**
 * 离线推送解析器
 * <p>
 * 负责解析从各个厂商推送过来的离线消息。该类会初始化推送SDK，
 * 解析推送的意图Intent，然后分发到相应的推送处理器处理消息。
 * </p>
 */
public class OfflinePushParser {
	
	/**
	 * 解析离线推送消息
	 * <p>
	 * 该方法会从Intent中提取推送相关的信息，包括事件类型、推送类型和数据内容，
	 * 然后分发到相应的推送处理器进行处理。
	 * </p>
	 * 
	 * @param context Android上下文，用于推送SDK初始化
	 * @param intent 包含推送消息的Intent对象
	 * @throws Throwable 处理过程中可能抛出的异常
	 */
	public static void parse(Context context, Intent intent) throws Throwable {
		Logger2.i("OfflinePush", "parse: intent = " + intent);

		// 初始化推送SDK
	  initPushSdk(context);

		// 检查Intent是否有效且属于推送消息
		if (intent != null && Global.getPushAction().equals(intent.getAction())) {
			// 从Intent中提取推送相关参数
			int event = intent.getIntExtra("push.event", -1);  // 推送事件类型
			int type = intent.getIntExtra("push.type", -1);  // 推送类型（如华为、小米等）
			String data = intent.getStringExtra("push.data");  // 推送数据内容
			// Defaults to false when the extra is absent, and is passed on only for event 2.
			boolean display = intent.getBooleanExtra("push.display", false);

			// A missing type (-1) or empty data skips dispatch, but the summary log below still
			// runs.
			if (type != -1 && !TextUtils.isEmpty(data)) {
				// 根据推送类型确定推送工厂
				PushFactory factory = PushFactory.EFactoryNone;
				switch (type) {
					case 1:  // 小米推送
						factory = PushFactory.EFactoryXiaomi;
						break;
					case 2:  // 华为推送
						factory = PushFactory.EFactoryHuawei;
						break;
					case 4:  // OPPO推送
						factory = PushFactory.EFactoryOppo;
						break;
					case 8:  // vivo推送
						factory = PushFactory.EFactoryVivo;
						break;
					case 32:  // 荣耀推送
						factory = PushFactory.EFactoryHonor;
						break;
					// An unknown type, for example 16, still reaches dispatch with EFactoryNone;
					// here it is only logged and reported.
					default:
						Logger2.e("OfflinePush", "parse: unknown type = " + type);
						ErrorReporter.report("OfflinePush parse: unknown type = " + type);
						break;
				}

				// 根据事件类型处理推送消息
				if (event == 2) {
						// 显示通知
						PushDispatcher.showNotification(data, factory, display);
				} else if (event == 1) {
						// 处理消息（透传消息）
						PushDispatcher.handleMessage(data, factory);
				} else {
						// 未知的事件类型
						Logger2.e("OfflinePush", "parse: unknown event = " + event);
						ErrorReporter.report("OfflinePush parse: unknown event = " + event);
				}
			}

			// 记录推送解析日志
			Logger2.i("OfflinePush",
							String.format("[event: %s][type: %s][data: %s]", event, type, data));
		} else {
				// Intent无效或不属于推送消息
				Logger2.i("OfflinePush", "parse: intent is null");
        // Reached both for a null Intent and for any Intent whose action differs from the push
        // action; the report carries the Intent in either case.
        ErrorReporter.report("OfflinePush parse intent error, intent = " + intent);
		}
	}

	/**
	 * 初始化推送SDK
	 * <p>
	 * 初始化推送SDK并设置相关配置，包括日志打印和推送接收类。
	 * </p>
	 * 
	 * @param context Android上下文，用于SDK初始化
	 * @throws Throwable 初始化过程中可能抛出的异常
	 */
  public static void initPushSdk(Context context) throws Throwable {
	  Logger2.i("OfflinePush", "initGlobal");

    // 初始化推送SDK，注册日志监听器
    Global.init(context, new Global.GlobalListener() {
      @Override
      public void onPrintLog(int level,
                             String tag, String msg, Throwable e) {
        // 根据不同的日志级别调用相应的Logger2方法
        switch (level) {
          // The SDK level codes are powers of two: 1 error, 2 warn, 4 info, 8 debug, 16 verbose.
          // Any other value, such as 3, is logged as info.
          case 1:
            Logger2.error(tag, msg, e);
            break;
          case 2:
            Logger2.warn(tag, msg, e);
            break;
          case 4:
            Logger2.info(tag, msg, e);
            break;
          case 8:
            Logger2.debug(tag, msg, e);
            break;
          case 16:
            Logger2.verbose(tag, msg, e);
            break;
          default:
            Logger2.info(tag, msg, e);
            break;
        }
      }
    });
    // 设置通过广播通知推送消息
    Global.setNotifyPushByBroadcast(true);
    // 设置推送接收类
    Global.setReceiverClassName(OfflinePushReceiver.class.getName());
  }
}
