/*
 * Base RecyclerView adapter that keeps its own model list, replaces it wholesale on each update,
 * and reports that list's size as the item count.
 */
package com.cytevia.multicam.base

import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<T: RecyclerView.ViewHolder, M> : RecyclerView.Adapter<T>() {
    protected var modelsList: MutableList<M> = ArrayList()

    fun addModelList(modelsList: List<M>) {
        // Clearing first means a new list replaces the old items rather than being appended after
        // them.
        this.modelsList.clear()
        this.modelsList.addAll(modelsList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return modelsList.size
    }
}
