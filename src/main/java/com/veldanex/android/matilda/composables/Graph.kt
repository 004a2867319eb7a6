/*
 * Draws a line chart in Compose with two checkboxes under it. GraphWithCheckboxes wraps Graph in
 * the app theme and reports checkbox clicks through onCheckChange, but the caller owns the
 * LinePlotVisibility state and must pass an updated one back before a checkbox or curve changes.
 * Graph first draws the labels and grid lines from xValues and yValues. It then goes through
 * lines, using isGraphVisible and getLineColor for each entry, and hands the visible ones to
 * addDrawLine. addDrawLine maps the values to pixels and joins them with cubic Bézier segments.
 * ProcessTemp has no checkbox, so its visibility comes only from the state passed in.
 */
package com.veldanex.android.matilda.composables

import android.graphics.Paint
import android.graphics.PointF
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Checkbox
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.veldanex.android.matilda.R
import com.veldanex.android.matilda.machine.logs.GraphType
import com.veldanex.android.matilda.machine.logs.LinePlotVisibility
import com.veldanex.android.matilda.theme.PerfectUdderAppTheme

@Composable
fun GraphWithCheckboxes(
    xValues: List<String>,
    yValues: List<Int>,
    lines: Map<GraphType, List<Float>>,
    paddingSpace: Dp,
    checkState: LinePlotVisibility,
    onCheckChange: (GraphType, Boolean) -> Unit,
) {
    // The chart area sits in the first Row and the legend checkboxes sit in a fixed 100dp row
    // below it.
    PerfectUdderAppTheme {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(20.dp)
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,

            ) {

            Row(
                modifier = Modifier
                    .then(Modifier),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                Graph(xValues, yValues, lines, paddingSpace, checkState)
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(5.dp)
                    .height(100.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(id = R.string.process_set_point),
                    style = MaterialTheme.typography.h6,
                )
                // The checkbox shows checkState.setPoint and never changes it itself; a click only
                // reports ProcessSetPoint and the new value to the caller.
                Checkbox(checked = checkState.setPoint,
                    onCheckedChange = { onCheckChange(GraphType.ProcessSetPoint, it) })
                Text(
                    text = stringResource(id = R.string.heat_output),
                    style = MaterialTheme.typography.h6,
                )
                Checkbox(checked = checkState.heatTemp,
                    onCheckedChange = { onCheckChange(GraphType.HeatTemp, it) })
            }
        }
    }
}

@Composable
fun Graph(
    xValues: List<String>,
    yValues: List<Int>,
    lines: Map<GraphType, List<Float>>,
    paddingSpace: Dp,
    checkState: LinePlotVisibility,
) {
    val density = LocalDensity.current
    // Keyed on density, so the 12sp label size is converted to pixels again only when the density
    // changes.
    val paint = remember(density) {
        Paint()
            .apply {
                color = android.graphics.Color.BLACK
                textAlign = Paint.Align.CENTER
                textSize = with(density) { 12.sp.toPx() }
            }
    }
    // aspectRatio(1f) makes the canvas square, so size.height equals size.width.
    Canvas(
        modifier = Modifier
            .padding(5.dp)
            .aspectRatio(1f),
        onDraw = {

            val xAxisValues: List<String> = xValues
            val probeTempReadings: List<Int> = yValues
            val lines: Map<GraphType, List<Float>> = lines

            // Gap between x axis values across the total width
            val xAxisGap = size.width / xAxisValues.count()

            // Gap between y axis values across the height left after padding
            val usefulHeight = size.height - paddingSpace.toPx()
            val yAxisGap = usefulHeight / probeTempReadings.count()

            // Draw text & lines along the X axis
            for (i in 0 until xAxisValues.count()) {
                // Labels are shifted right by the padding and centred on xPosition by
                // Paint.Align.CENTER. For example, a 1000px width with 10 labels gives a 100px
                // gap, and with 32px padding label 3 lands at 332px. Each label's baseline sits on
                // the bottom edge of the canvas.
                val xPosition = i * xAxisGap + paddingSpace.toPx()
                drawContext.canvas.nativeCanvas.drawText(
                    xAxisValues[i],
                    xPosition,
                    size.height,
                    paint
                )
                // Vertical grid line from 80px above the bottom up to y=50, in raw pixels that do
                // not scale with density.
                drawContext.canvas.nativeCanvas.drawLine(
                    xPosition,
                    size.height - 80,
                    xPosition,
                    50f,
                    paint
                )
            }


            // Draw text & lines along the Y axis

            for (i in 0 until probeTempReadings.count()) {
                // Labels are placed upward from the bottom. For example, height 1000 and padding
                // 32 give 968 usable pixels, and 7 readings give a gap of about 138.3, so label 0
                // sits at about 861.7 and label 6 at about 32.
                val yPosition = size.height - (i + 1) * yAxisGap
                drawContext.canvas.nativeCanvas.drawText(
                    probeTempReadings[i].toString(),
                    paddingSpace.toPx() / 2,
                    yPosition + 10,
                    paint
                )
                // Horizontal grid line runs from 75px short of the right edge back to x=55.
                drawContext.canvas.nativeCanvas.drawLine(
                    size.width - 75,
                    yPosition,
                    55f,
                    yPosition,
                    paint
                )
            }

            // Draw the lines after accounting for the gaps, etc

            for ((graphType, points) in lines) {

                // Curves are drawn after the grid, so they appear on top of it. Hidden types are
                // skipped entirely.
                if (isGraphVisible(graphType, checkState)) {
                    // The plot box passed here is 130px smaller than the canvas in each direction
                    // and starts 60px down.
                    addDrawLine(
                        getLineColor(graphType),
                        points,
                        60f,
                        size.width - 130f,
                        size.height - 130f,
                        paddingSpace
                    )
                }

            }
        })
}

/**
 * Each curve is scaled to its own largest value and not to the y-axis labels. Its points are
 * spread over the width by their own count, not by the number of x labels.
 */
fun DrawScope.addDrawLine(
    lineColor: Color,
    points: List<Float>,
    yOffset: Float,
    xWidth: Float,
    yHeight: Float,
    paddingSpace: Dp,
) {

    val pixelPoints = ArrayList<PointF>()
    val lowerPoints = ArrayList<PointF>()
    val upperPoints = ArrayList<PointF>()

    // Get the pixel coordinates for the points
    for (i in 0 until points.count()) {
        // The step is xWidth divided by the point count, so the last point stops one step short of
        // xWidth. For example, 870px with 20 points gives a 43.5px step.
        val x = xWidth / points.count() * i + paddingSpace.toPx()
        // The largest value maps to yOffset at the top, and zero maps to yHeight + yOffset. For
        // example, with yHeight 870, offset 60 and max 350, the value 175 gives 870 - 435 + 60 =
        // 495.
        val y = yHeight - (points[i] / points.max()) * yHeight + yOffset
        pixelPoints.add(PointF(x.toFloat(), y.toFloat()))
    }


    // Get the points for control points
    for (i in 1 until pixelPoints.count()) {
        // Both control points sit at the horizontal midpoint, the first at the previous point's
        // height and the second at the next point's height. This makes each point a flat peak or
        // step. For example, (100,500) to (200,300) gives controls (150,500) and (150,300).
        lowerPoints.add(
            PointF(
                (pixelPoints[i].x + pixelPoints[i - 1].x) / 2,
                pixelPoints[i - 1].y
            )
        )
        upperPoints.add(
            PointF(
                (pixelPoints[i].x + pixelPoints[i - 1].x) / 2,
                pixelPoints[i].y
            )
        )
    }


    // Build the path through the points
    val path = Path()
    path.reset()
    // points must not be empty, because first() throws on an empty list.
    path.moveTo(pixelPoints.first().x, pixelPoints.first().y)

    var i = 0
    // Draws one segment per neighbouring pair, and index i of both control lists belongs to the
    // segment from point i to point i+1. A single point adds no segment.
    while (i < pixelPoints.count() - 1) {

        path.cubicTo(
            lowerPoints[i].x,
            lowerPoints[i].y,
            upperPoints[i].x,
            upperPoints[i].y,
            pixelPoints[i + 1].x,
            pixelPoints[i + 1].y
        )
        // The stroke is 5px wide with round caps.
        i++
    }

    // Draw the line 
    drawPath(
        path, style = Stroke(
            width = 5f,
            pathEffect = null,
            cap = StrokeCap.Round,
        ),
        color = lineColor
    )
}

/**
 * The when has no else branch, so every GraphType must be listed here and in getLineColor.
 */
private fun isGraphVisible(graphType: GraphType, checkState: LinePlotVisibility): Boolean {
    return when (graphType) {
        GraphType.ProcessTemp -> checkState.tempShown
        GraphType.ProcessSetPoint -> checkState.setPoint
        GraphType.HeatTemp -> checkState.heatTemp
    }
}

private fun getLineColor(graphType: GraphType): Color {
    return when (graphType) {
        GraphType.ProcessTemp -> Color.Red
        GraphType.ProcessSetPoint -> Color.Green
        GraphType.HeatTemp -> Color.Blue
    }
}

@Composable
@Preview
fun TestGraph() {
    val arr = (0..9)
    val xAxisValues = arr.map { "${it + 1}" }
    // These are the y labels 50 to 350, while the x labels run from 1 to 10.
    val probeTempReadings = (0..6).map { (it + 1) * 50 }//step size is 50

    // There are 20 values against 10 x labels; the curve is spread over the same width anyway.
    val tempPoints =
        listOf<Float>(
            150f, 100f, 250f, 200f, 330f, 300f, 90f, 120f, 85f, 350f,
            150f, 100f, 250f, 200f, 330f, 300f, 90f, 120f, 85f, 350f
        )
    val spPoints = listOf<Float>(
        100f, 175f, 210f, 50f, 350f, 320f, 190f, 335f, 0f
    )
    // The callback ignores clicks, so toggling a checkbox in the preview changes nothing.
    GraphWithCheckboxes(
        xAxisValues,
        probeTempReadings,
        mapOf(
            Pair(GraphType.ProcessTemp, tempPoints),
            Pair(GraphType.ProcessSetPoint, spPoints)
        ),
        16.dp,
        LinePlotVisibility(true, false, true)
    ) { _, _ -> }
}
