/*
 * Exports one log record of a machine as a CSV file in a Matilda folder under the public Documents
 * directory. Both invoke overloads launch in the given scope, move to the IO dispatcher and build
 * a list of LogPointCSVFormat rows. They then name the file from the cleaned machine name, the
 * record's start time and the record id. Each writes a header plus one line per point and reports
 * success with the file Uri, or failure with Uri.EMPTY, through the callback. The first overload
 * reads points from the repository's log stream, while the second takes them from a Record the
 * caller passes in.
 */
package com.veldanex.android.matilda.repository.usecase.logUsecase

import android.net.Uri
import android.os.Environment
import android.util.Log
import com.veldanex.android.matilda.repository.machineCommunicator.MachineID
import com.veldanex.android.matilda.repository.machineCommunicator.bluetoothUtils.toInt
import com.veldanex.android.matilda.repository.repository.LogRecords
import com.veldanex.android.matilda.repository.repository.MachineRepository
import java.io.File
import java.io.FileOutputStream
import java.time.format.TextStyle
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * The repository is resolved once from machineId when the object is built, unless the caller
 * passes one.
 */
class SaveLogDataUseCase(
    private val machineId: String,
    private val locale: Locale,
    private val scope: CoroutineScope,
    private val machineRepo: MachineRepository = MachineRepository.machineListRepository.getMachine(MachineID(machineId)),
) {
    /**
     * Only the holder is kept here; its value is read at each export, so the file uses the name
     * current at that moment.
     */
    private val currentName = machineRepo.name
    operator fun invoke(
        recordId: Int,
        finishCallback: (Boolean, Uri) -> Unit
    ) {
        scope.launch {
            withContext(Dispatchers.IO) {
                // The stream may hold points of other records, so they are filtered by recordId
                // and ordered by pointId; only the first emission is used.
                val exportLogFileFlow = machineRepo.getLogStream(recordId).map { list ->
                    ExportLogFile(
                        machineName = currentName.value?.replace(Regex("[^A-Za-z0-9]"), "")
                            ?: "Matilda",
                        startTime = (machineRepo.logRecords.first() as LogRecords.RecordsLoaded).records.first { it.recordId == recordId }.startTime,
                        points = list
                            .filter { it.recordId == recordId }
                            .sortedBy { it.pointId }.map {
                                // Formatting with Locale.ROOT keeps a dot as decimal separator
                                // before parsing back, so 21.456 becomes 21.46 for temp and 21.5
                                // for setPoint; a heatOutput of -30 marks water as on.
                                LogPointCSVFormat(
                                    time = it.pointId,
                                    temp = String.format(Locale.ROOT, "%.2f", it.processTemp.value).toDouble(),
                                    setPoint = String.format(Locale.ROOT, "%.1f", it.procesSetPoint.value).toDouble(),
                                    heatOutput = it.heatOutput,
                                    waterOn = if (it.heatOutput < 0) WaterOn.TRUE else WaterOn.FALSE,
                                    stateCode = it.programState.toInt
                                )
                            }
                    )
                }


                // first() suspends until the stream emits once; the start time inside comes from
                // the first value of logRecords, which must be RecordsLoaded and contain recordId.
                val exportLogFile = exportLogFileFlow.first()
                val path =
                    "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath}${File.separator}Matilda"
                // A machine named "Tank #1" and a start on day 5 of March gives a name like
                // Tank1_5Mar followed by the year and _7.csv for record 7; the month text follows
                // the given locale.
                val fileName =
                    "/${exportLogFile.machineName}_${exportLogFile.startTime.dayOfMonth}${
                        exportLogFile.startTime.month.getDisplayName(
                            TextStyle.SHORT_STANDALONE,
                            locale
                        )
                    }${exportLogFile.startTime.year}_${recordId}.csv"
                Log.d(
                    "ExportLog",
                    " machineName |${exportLogFile.machineName}|  filename $fileName"
                )

                try {
                    val file = File(path, fileName)
                    val dir = File("$path/")
                    if (!dir.exists()) {
                        dir.mkdirs() // Create the directory structure if it doesn't exist
                    }

                    // The header starts the file anew, so exporting the same record again replaces
                    // the earlier export; the points are appended below it.
                    if (!file.exists()) {
                        file.createNewFile()
                    }
                    FileOutputStream(file, false).bufferedWriter().use { out ->
                        val headerLine =
                            "Time (min), Tank Temp (C), Set Point (C), Heat Output (%), Water On, State Code"
                        out.appendLine(headerLine)
                    }

                    // Opening with append true puts the points after the header written just
                    // above.
                    FileOutputStream(file, true).bufferedWriter().use { out ->
                        exportLogFile.points.forEach {
                            // Water state is written by its enum name.
                            out.appendLine("${it.time}, ${it.temp}, ${it.setPoint}, ${it.heatOutput}, ${it.waterOn.name}, ${it.stateCode}")
                        }
                    }
                    // This is called only after both writes finish; an exception reports a failure.
                    finishCallback(true, Uri.fromFile(file))
                } catch (e: Exception) {
                    // The error goes to standard output only, and the caller gets false with an
                    // empty Uri.
                    println(e)
                    finishCallback(false, Uri.EMPTY)
                }
            }
        }
    }

    /**
     * Same export, but points come from the parallel columns of a Record; a null Record yields a
     * file holding only the header.
     */
    operator fun invoke(
        recordId: Int,
        records: Record?,
        finishCallback: (Boolean, Uri) -> Unit
    ) {
        scope.launch {
            withContext(Dispatchers.IO) {

                val flow = mutableListOf<LogPointCSVFormat>()

                // Iteration follows the length of temp, so each other column must have at least as
                // many entries.
                records?.temp?.forEachIndexed { index, _ ->
                    flow.add(
                        LogPointCSVFormat(
                            time = records.time[index].toInt(),
                            temp = records.temp[index].toDouble(),
                            setPoint = records.setPoint[index].toDouble(),
                            heatOutput = records.heatOutput[index].toInt(),
                            waterOn = records.waterOn[index],
                            stateCode = records.stateCode[index].toInt()
                        )
                    )
                }

                // Every character outside A-Z, a-z and 0-9 is removed, so "Tank #1" becomes
                // "Tank1"; a null name falls back to Matilda.
                val machineName = currentName.value?.replace(Regex("[^A-Za-z0-9]"), "")
                    ?: "Matilda"
                val startTime = (machineRepo.logRecords.first() as LogRecords.RecordsLoaded).records.first { it.recordId == recordId }.startTime

                val path =
                    "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath}${File.separator}Matilda"
                val fileName =
                    "/${machineName}_${startTime.dayOfMonth}${
                        startTime.month.getDisplayName(
                            TextStyle.SHORT_STANDALONE,
                            locale
                        )
                    }${startTime.year}_${recordId}.csv"
                Log.d(
                    "ExportLog",
                    " machineName |${machineName}|  filename $fileName"
                )

                try {
                    val file = File(path, fileName)
                    val dir = File("$path/")
                    if (!dir.exists()) {
                        dir.mkdirs() // Create the directory structure if it doesn't exist
                    }

                    if (!file.exists()) {
                        file.createNewFile()
                    }

                    // One writer truncates the file and writes header and rows together, closing
                    // it before the callback below.
                    file.printWriter()
                        .use { pw ->
                            pw.appendLine("Time (min), Tank Temp (C), Set Point (C), Heat Output (%), Water On, State Code")
                            flow.forEach {
                                pw.appendLine("${it.time}, ${it.temp}, ${it.setPoint}, ${it.heatOutput}, ${it.waterOn}, ${it.stateCode}")
                            }
                        }
                    finishCallback(true, Uri.fromFile(file))
                } catch (e: Exception) {
                    println(e)
                    finishCallback(false, Uri.EMPTY)
                }
            }
        }
    }
}
