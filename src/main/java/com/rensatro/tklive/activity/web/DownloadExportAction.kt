/*
 * Wraps an Excel download as a no-argument function, reading the export's url and name only when
 * it is invoked.
 */
package com.rensatro.tklive.activity.web

import com.rensatro.tklive.model.ExportData
import com.rensatro.tklive.utils.BUtils
import kotlin.jvm.internal.Ref

class DownloadExportAction(
    private val fragment: CommonWebFragment,
    private val exportData: Ref.ObjectRef<ExportData>
) : () -> Unit {
    override fun invoke() {
        // requireContext throws if the fragment is no longer attached when the action runs.
        val context = fragment.requireContext()
        BUtils.downloadExcel(context, exportData.element.url, exportData.element.name)
    }
}
