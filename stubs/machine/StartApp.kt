/*
 * The host's part of starting the app, as Android does on a phone, under Robolectric: it starts the
 * manifest's providers and the stand-in machines, launches HomeActivity (the manifest's launcher),
 * grants the permissions the app asks for, launches each activity the app starts and brings back
 * the one below when the top one finishes. It performs the steps given and, after each step,
 * writes a PNG of the screen under target/screens/ and prints the texts shown. The app's classes
 * are the real ones, created by the app itself.
 *
 *   mvn -B test -Dtest=StartApp -Dmachines="Barn 1,matilda,3,38.5,10,1234;Shed,adda10,3,63,61," \
 *       -Dsteps="wait:3;click:Barn 1;wait:5;type:1234;back"
 *
 * A machine is name,type (matilda, adda10, adda30, adda60),generation (2 or 3),temperature in °C,
 * program state (hex code),password (empty: no user), and optionally dfu for firmware-update mode.
 * A step is click:TEXT (the first node showing or described by TEXT; TEXT#2 the second),
 * type:TEXT (replaces the text of the focused field, else of the first one), hold:TEXT (a long
 * press on the node click would find), scroll:TEXT (scrolls that node into view), slide:VALUE
 * (the first slider set to VALUE; VALUE#2 the second), switch:N (flips the N-th switch), away:NAME
 * (that machine goes out of range), back, or wait:SECONDS. When a step changes what a machine holds, its state is printed as read back from it.
 */
package standin

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import com.veldanex.android.matilda.HomeActivity
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.createClosedSettingsInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.createDwellSettingsInfo
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.characteristics.createOpenSettingsInfo
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.time.Duration

/**
 * Starts the manifest's providers, then switches Bluetooth on with the machines in range. The
 * shared storage is laid out as on a phone, its public folders inside it.
 */
fun startHost(vararg machines: StandInMachine): Application {
    val app = ApplicationProvider.getApplicationContext<Application>()
    ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).parentFile!!.toPath())
    Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
    StandInMachine.startAll(app, machines.toList())
    return app
}

/** The phone's screen: the activities the app started, the top one shown. */
class Phone(private val app: Application) {
    private val stack = mutableListOf<ActivityController<out Activity>>()
    private val answered = mutableListOf<Any>()
    /** What the app asked other apps to do, such as opening a web page or sharing a file. */
    val outside = mutableListOf<Intent>()
    /** The services the app started; the DFU transfer itself needs the machine's bootloader. */
    val services = mutableListOf<Intent>()
    val top: Activity get() = stack.last().get()

    fun <T : Activity> launch(activity: Class<T>) {
        stack += Robolectric.buildActivity(activity).setup()
    }

    /** Runs the app for that long: its threads, its main looper (whose clock moves on with it) and its frames. */
    fun run(millis: Long) {
        val end = System.currentTimeMillis() + millis
        do {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            grantPermissions()
            follow()
        } while (System.currentTimeMillis() < end)
    }

    /** Whether the user allows what the app asks for. */
    var allows = true

    /** The user allows what the app asks for, or denies it. */
    private fun grantPermissions() {
        val request = shadowOf(top).lastRequestedPermission ?: return
        // Each request is answered once, at once and by the allows flag, with no dialog shown,
        // whereas Android asks the user.
        if (request in answered) return
        answered += request
        if (allows) shadowOf(app).grantPermissions(*request.requestedPermissions)
        top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) {
            if (allows) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        })
    }

    /** Launches what the app started, and brings back the activity below a finished one. */
    private fun follow() {
        shadowOf(app).nextStartedService?.let { intent ->
            println("service started: ${intent.component?.className} ${intent.extras?.keySet()?.associateWith { intent.extras?.get(it) }}")
            // The intent is only recorded; no service is created or run, whereas Android would
            // start it.
            services += intent
        }
        shadowOf(app).nextStartedActivity?.let { intent ->
            if (intent.component == null) {
                println("app started: ${intent.action} ${intent.data ?: ""}")
                // An intent naming no component is kept and printed but reaches no other app,
                // whereas Android would hand it to an app that handles it.
                outside += intent
                return
            }
            // The activity below is paused and stopped before the new one is built, whereas
            // Android stops it only once the new one is shown.
            stack.last().pause().stop()
            stack += Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup()
        }
        if (stack.size > 1 && top.isFinishing) {
            stack.removeAt(stack.lastIndex).pause().stop().destroy()
            stack.last().restart().resume()
        }
    }

    fun screenshot(file: File) {
        val view = top.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

/** A machine given as name,type,generation,temperature,state,password[,dfu]. */
fun standInMachine(index: Int, spec: String): StandInMachine {
    val fields = spec.split(",").map { it.trim() }
    return StandInMachine(
        address = "00:11:22:33:44:%02X".format(0x10 + index),
        name = fields[0],
        type = listOf("matilda", "adda10", "adda30", "adda60").indexOf(fields.getOrElse(1) { "matilda" }).coerceAtLeast(0),
        generation = fields.getOrElse(2) { "3" }.toInt() - 1,
        temperature = fields.getOrElse(3) { "20" }.toFloat(),
        programState = fields.getOrElse(4) { "10" }.toInt(16),
        password = fields.getOrElse(5) { "" }.ifEmpty { null },
        inFirmwareUpdate = fields.getOrNull(6) == "dfu",
    )
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
class StartApp {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val machines = System.getProperty("machines", "").split(";").filter { it.isNotBlank() }.mapIndexed(::standInMachine)
        val app = startHost(*machines.toTypedArray())
        val phone = Phone(app)
        compose.mainClock.autoAdvance = false
        phone.launch(HomeActivity::class.java)
        var held = listOf<String>()
        val steps = listOf("wait:2") + System.getProperty("steps", "").split(";").filter { it.isNotBlank() }
        steps.forEachIndexed { index, step ->
            val (action, argument) = (step.split(":", limit = 2) + "").let { it[0].trim() to it[1] }
                .let { (action, argument) -> action to if (action in setOf("click", "hold", "scroll", "slide") && "#" !in argument) "$argument#1" else argument }
            when (action) {
                "click" -> node(argument).performClick()
                // A long press and a scroll last: the frame clock runs meanwhile.
                "scroll", "hold" -> {
                    compose.mainClock.autoAdvance = true
                    if (action == "scroll") node(argument).performScrollTo() else node(argument).performTouchInput { longClick() }
                    compose.mainClock.autoAdvance = false
                }
                "type" -> compose.onAllNodes(isFocused() and hasSetTextAction()).fetchSemanticsNodes().let { focused ->
                    compose.onAllNodes(if (focused.isEmpty()) hasSetTextAction() else isFocused() and hasSetTextAction()).onFirst().performTextReplacement(argument)
                }
                "slide" -> argument.split("#").let { (value, nth) ->
                    compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))[nth.toInt() - 1]
                        .performSemanticsAction(SemanticsActions.SetProgress) { it(value.toFloat()) }
                }
                "switch" -> compose.onAllNodes(isToggleable())[argument.toInt() - 1].performClick()
                "away" -> machines.first { it.name == argument }.goAway()
                "back" -> phone.top.onBackPressedDispatcherOrBack()
                "wait" -> {}
                else -> error("unknown step $step")
            }
            val millis = if (action == "wait") (argument.toDouble() * 1000).toLong() else 500L
            repeat((millis / 100).toInt()) {
                phone.run(100)
                compose.mainClock.advanceTimeBy(100)
            }
            val file = File("target/screens/%02d-%s.png".format(index, action))
            phone.screenshot(file)
            println("step $index $step -> ${phone.top.javaClass.simpleName}, $file")
            println("  texts: " + texts().joinToString(" | "))
            val now = machines.map { it.readBack() }
            now.filter { it !in held }.forEach { println("  machine: $it") }
            held = now
        }
    }

    /** The node showing or described by TEXT#n. */
    private fun node(argument: String) = argument.split("#").let { (text, nth) ->
        compose.onAllNodes(hasText(text, substring = true) or hasContentDescription(text, substring = true), useUnmergedTree = true)[nth.toInt() - 1]
    }

    private fun StandInMachine.readBack() = "$name, mode %02X, user ${password ?: "none"}, %s, %s, %s".format(programMode,
        openSettings.createOpenSettingsInfo(), dwellSettings.createDwellSettingsInfo(), closedSettings.createClosedSettingsInfo())

    private fun texts(): List<String> = compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes()
        .flatMap { it.allTexts() }

    private fun SemanticsNode.allTexts(): List<String> =
        (config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text)) +
            children.flatMap { it.allTexts() }

    private fun Activity.onBackPressedDispatcherOrBack() {
        @Suppress("DEPRECATION")
        onBackPressed()
    }
}
