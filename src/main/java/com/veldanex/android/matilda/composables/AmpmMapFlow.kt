/*
 * A string flow that, when collected, collects the wrapped number flow through an
 * AmpmMapCollector, so each number reaches the collector as a picker item.
 */
package com.veldanex.android.matilda.composables

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AmpmMapFlow(private val flow: Flow<Number>, private val visibleItemsMiddle: Int, private val items: List<String>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        flow.collect(AmpmMapCollector(collector = collector, visibleItemsMiddle = visibleItemsMiddle, items = items))
    }
}
