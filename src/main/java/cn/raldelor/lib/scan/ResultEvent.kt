package cn.raldelor.lib.scan

import java.io.Serializable

class ResultEvent private constructor(val resultCode: Int, val index: Int, val text: String?) : Serializable {

    // 252: a bottom item was clicked, 253: a code was scanned, 254: the scan was cancelled
    companion object {
        fun ofIndex(index: Int) = ResultEvent(252, index, null)
        /**
         * index is -1 for every event not raised by a bottom item click.
         */
        fun ofText(text: String) = ResultEvent(253, -1, text)
        fun ofEmpty() = ResultEvent(254, -1, null)
    }
}
