/*
 * Binds each AppModel in the given list to a reused row and forwards switch changes to the
 * caller's callback. Rows are read by position, and the list's size never changes here; only each
 * model's isActive flag is written. Because of that, a rebind after notifyDataSetChanged shows the
 * current state.
 */
package com.evsaro.vpnn.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evsaro.R
import com.evsaro.vpnn.models.AppModel

/**
 * One row an app: icon, name and a toggle. A toggle changes its AppModel, then tells onToggle.
 */
class AppsAdapter(private val apps: List<AppModel>, private val onToggle: (AppModel) -> Unit) :
    RecyclerView.Adapter<AppsAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.icon)
        val name: TextView = view.findViewById(R.id.name)
        val toggle: CompoundButton = view.findViewById(R.id.toggle)
    }

    /**
     * attachToRoot is false because RecyclerView adds the row itself. Passing parent still gives
     * the row the parent's layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_app, parent, false))

    override fun getItemCount() = apps.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val app = apps[position]
        holder.icon.setImageDrawable(app.icon)
        holder.name.text = app.name
        // A recycled row must not report the old app's state as a toggle.
        holder.toggle.setOnCheckedChangeListener(null)
        holder.toggle.isChecked = app.isActive
        // The model is updated before onToggle runs, so the callback sees the new value and a
        // later rebind of this row shows it.
        holder.toggle.setOnCheckedChangeListener { _, checked ->
            app.isActive = checked
            onToggle(app)
        }
    }
}
