/*
 * Registers a nested navigation graph under ACCOUNT_ROUTE and defines a card with two radio
 * buttons for choosing Fahrenheit or Celsius. TempPage holds no state of its own. The caller
 * passes in the current unit and a callback. Each button is shown as selected when its unit equals
 * tempSelected. A click reports that button's unit through the callback, by way of the matching
 * select action class.
 */
package com.veldanex.android.matilda.account

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.navigation
import com.veldanex.android.matilda.repository.repository.TemperatureUnit
import com.veldanex.android.matilda.theme.PerfectUdderAppTheme

const val ACCOUNT_ROUTE = "account"

fun NavGraphBuilder.accountScreen(navController: NavHostController) {
    // Navigating to ACCOUNT_ROUTE opens the temperature route, so that route must be registered
    // inside this block.
    navigation(route = ACCOUNT_ROUTE, startDestination = AccountRoutes.Temperature.route) {
        temperaturePreferenceNode()
    }
}

fun NavGraphBuilder.temperaturePreferenceNode() {
    composable(route = AccountRoutes.Temperature.route) {

    }
}

@Composable
fun TempPage(
    tempSelected: TemperatureUnit,
    tempTypeSelected: (TemperatureUnit) -> Unit
) {
    PerfectUdderAppTheme {
        Card(modifier = Modifier.padding(15.dp)) {
            Column {
                Row {
                    // Selection comes only from tempSelected, so a click changes nothing on screen
                    // until the caller recomposes with a new value.
                    RadioButton(
                        selected = tempSelected == TemperatureUnit.Fahrenheit,
                        onClick = FahrenheitSelectAction(tempTypeSelected)
                    )
                    // The label is the enum constant's name exactly as declared.
                    Text(text = TemperatureUnit.Fahrenheit.name)
                }
                Row {
                    RadioButton(
                        selected = tempSelected == TemperatureUnit.Celsius,
                        onClick = CelsiusSelectAction(tempTypeSelected)
                    )
                    Text(text = TemperatureUnit.Celsius.name)
                }
            }
        }
    }
}

@Composable
@Preview(showBackground = true)
fun TestTempPage() {
    // The preview passes a no-op callback, so clicking either button leaves Celsius selected.
    TempPage(TemperatureUnit.Celsius) { }
}
