/*
 * Flutter plugin that carries JSON text between the host Activity and Flutter over a
 * MethodChannel. getData replies with the string extra stored under KEY_PARAM_JSON in the
 * activity's intent. popEngine replies, stores the call arguments as a result extra, and finishes
 * the activity with RESULT_OK. The handler is installed in onAttachedToEngine and cleared in
 * onDetachedFromEngine.
 */
package app.transmission

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.MethodChannel

open class DataTransmissionPlugin(private val activity: Activity?) : FlutterPlugin {

    companion object {
        val KEY_PARAM_JSON = "KEY_PARAM_JSON"
        val KEY_RESULT_JSON = "KEY_RESULT_JSON"
    }

    private var channel: MethodChannel? = null

    override fun onAttachedToEngine(binding: FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "com.pf.flutter.dataTransmission")
            .apply {
                setMethodCallHandler { call, result ->
                    when {
                        call.method == "getData"  -> {
                            var param: String? = null
                            // With a null activity, param stays null, so getData replies "{}" and
                            // popEngine only sends its reply.
                            activity?.let {
                                param = it.intent?.getStringExtra(KEY_PARAM_JSON)
                            }
                            // isEmpty treats null and "" alike, so a missing activity, a missing
                            // intent or a missing extra all produce "{}".
                            if(TextUtils.isEmpty(param)) {
                                result.success("{}") // 兼容处理，如果传空，让Flutter在处理时有一个默认值可用
                            } else {
                                result.success(param)
                            }
                            Log.e("getData", "onAttachedToEngine: $param")
                        }
                        call.method == "popEngine" -> {
                            result.success(null)
                            val intent = Intent()
                            // Arguments are stored through toString(). When the arguments are
                            // null, no KEY_RESULT_JSON extra is added, and the caller still
                            // receives RESULT_OK.
                            call.arguments?.also {
                                intent.putExtra(KEY_RESULT_JSON, it.toString())
                            }
                            activity?.setResult(Activity.RESULT_OK, intent)
                            activity?.finish()
                        }
                    }
                }
            }
    }

    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        // Only the handler is removed here. The channel field keeps its reference.
        channel?.setMethodCallHandler(null)
    }
}
