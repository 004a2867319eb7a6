/*
 * Renders a form for editing a machine name, seeded from and kept in step with a StateFlow of the
 * stored name. The edited value goes to a save callback supplied by the caller. Each keystroke
 * passes through a filter that drops a fixed set of punctuation, caps the length at
 * MACHINE_NAME_LENGTH and trims whitespace before the text reaches local state. Undo copies the
 * stored name back. Save shows an error line for blank text; otherwise it calls the callback and
 * then pops the navigation back stack. Both actions use the bordered, rounded button composable
 * defined below.
 */
package com.veldanex.android.matilda.composables

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.machine.settings.MACHINE_NAME_LENGTH
import com.veldanex.android.matilda.theme.BrandOrange
import kotlinx.coroutines.flow.StateFlow

/**
 * Takes the save callback, the flow of the stored name and an optional navigation controller; with
 * a null controller the save still happens but the screen is not left.
 */
@Composable
fun EditMachineName(
    saveButtonClicked: (String) -> Unit,
    machineNameState: StateFlow<String>,
    controller: NavHostController?
) {
    val machineName by machineNameState.collectAsState()
    // Local copy that the text field edits; remember seeds it only once, from the first collected
    // name, so later names arrive through the effect below.
    var machineEditText by remember { mutableStateOf(machineName) }

    // Reset the edited text whenever the stored machine name changes
    LaunchedEffect(machineName) {
        // Keyed on machineName, this reruns each time the flow emits a different name and
        // overwrites any unsaved typing with it.
        machineEditText = machineName
    }

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = Color.White
    ) {

        // The flag survives recomposition and only the Save button sets or clears it, so typing
        // alone does not hide the message.
        var showError by remember { mutableStateOf(false) }
        // The characters removed from input; the same set is passed to the field's visual
        // transformation.
        var disallowedCharacters = setOf('!', '@', '#', '$', '%', '^', '&', '*', '(', ')', '\\', '/','~')

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally

        ) {

            Text(
                text = stringResource(R.string.change_name_machine),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp)
                    .padding(end = 20.dp),
                color = BrandOrange,
                fontWeight = FontWeight.Bold,
                style = TextStyle(
                    fontSize = 20.sp,
                    textAlign = TextAlign.Start
                )
            )

            Text(
                text = stringResource(R.string.description_change_machine),
                modifier = Modifier
                    .padding(start = 20.dp)
                    .padding(end = 20.dp)
                    .padding(top = 10.dp),
                color = colorResource(id = R.color.black),
                fontWeight = FontWeight.SemiBold,
                style = TextStyle(
                    fontSize = 17.sp,
                    textAlign = TextAlign.Start
                )
            )

            Text(
                text = stringResource(R.string.machine_name),
                modifier = Modifier
                    .width(250.dp)
                    .padding(top = 40.dp),
                color = colorResource(id = R.color.black),
                fontWeight = FontWeight.Medium,
                style = TextStyle(
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center
                )
            )

            val colors = TextFieldDefaults.textFieldColors(
                textColor = Color.Black,
                backgroundColor = Color.LightGray,
                cursorColor = Color.Black,
                focusedIndicatorColor = Color.Black
            )

            // The field shows the trimmed local text. onValueChange filters before take, so
            // removed characters do not use up the length limit, and trims afterwards, so the kept
            // text can end up shorter than the limit. For example, "ab#cd " becomes "abcd" when
            // the limit is not reached.
            TextField(
                value = machineEditText.trim(),
                onValueChange = { newValue ->
                    // Filter out disallowed characters and trim whitespace
                    machineEditText = newValue
                        .filter { it !in disallowedCharacters }
                        .take(MACHINE_NAME_LENGTH)
                        .trim()
                },
                modifier = Modifier
                    .width(300.dp)
                    .height(70.dp)
                    .padding(top = 10.dp),
                placeholder = {
                    Text("Enter up to 8 characters")
                },
                isError = showError,
                visualTransformation = CustomVisualTransformation(disallowedCharacters),
                colors = colors
            )

            // Appears only after a Save attempt on blank text and stays until a later Save
            // succeeds.
            if (showError) {
                Text(
                    text = "Please enter a valid machine name",
                    modifier = Modifier.padding(top = 4.dp),
                    color = Color.Red,
                    style = MaterialTheme.typography.caption
                )
            }

            Row(
                modifier = Modifier
                    .padding(top = 20.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // Undo restores the name most recently collected from the flow, which may differ
                // from the one present when the screen opened.
                RoundedBorderButton(
                    onClick = {
                        machineEditText = machineName
                    },
                    backgroundColor = colorResource(id = R.color.white),
                    borderColor = Color.Gray,
                    content = {
                        Text(
                            text = stringResource(R.string.undo),
                            color = colorResource(id = R.color.brandOrange),
                            fontSize = 14.sp
                        )
                    }
                )

                RoundedBorderButton(
                    onClick = {
                        if (machineEditText.isBlank()) {
                            showError = true
                        } else {
                            showError = false
                            // The text is trimmed again before being handed over, and only after
                            // the callback returns is the screen popped from the back stack.
                            saveButtonClicked.invoke(machineEditText.trim())
                            controller?.popBackStack()
                        }
                    },
                    backgroundColor = colorResource(id = R.color.white),
                    borderColor = Color.Gray,
                    content =
                    {
                        Text(
                            text = stringResource(R.string.save),
                            color = colorResource(id = R.color.brandOrange),
                            fontSize = 14.sp
                        )
                    }
                )
            }
        }
    }
}

/**
 * Draws a tappable box between 130 and 200 dp wide and 65 dp tall, holding a rounded, bordered
 * surface that centres the caller's content.
 */
@Composable
fun RoundedBorderButton(
    onClick: () -> Unit,
    backgroundColor: Color,
    borderColor: Color,
    content: @Composable () -> Unit
){
    // clickable comes before padding, so the 8 dp margin around the visible surface also reacts to
    // taps.
    Box(
        modifier = Modifier
            .wrapContentWidth()
            .widthIn(min = 130.dp, max = 200.dp)
            .height(65.dp)
            .clickable(onClick = onClick)
            .padding(8.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Surface(
            shape = RoundedCornerShape(16.dp),
            color = backgroundColor,
            border = BorderStroke(width = 1.dp, color = borderColor)
        ) {
            // fillMaxSize stretches the surface to the space left inside the padding, for example
            // 65 − 16 = 49 dp of height, so the border outlines that whole area rather than just
            // the text.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center // Align the content inside the box
            ) {
                content()
            }
        }
    }
}
