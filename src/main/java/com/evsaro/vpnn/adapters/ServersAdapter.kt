/*
 * Feeds a list widget with server locations and puts an automatic entry first. The superclass is
 * given no items, so getItem and getCount read the locations list directly. getView fills each row
 * through a ViewHolder kept in the row's tag, so recycled rows can be reused.
 */
package com.evsaro.vpnn.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.evsaro.R
import com.evsaro.vpnn.models.Location

import java.util.Locale

class ServersAdapter(context: Context, val locations: ArrayList<Location>) :
    ArrayAdapter<Location>(context, R.layout.item_country_layout)
{

    init {
        // The entry is added to the list that was passed in, so the caller's list also gains it at
        // index 0 and every original location moves down one position.
        locations.add(0, Location.auto())
    }

    override fun getItem(position: Int): Location {
        return locations[position]
    }

    override fun getCount(): Int {
        return locations.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val location = getItem(position)

        @Suppress("NAME_SHADOWING") var convertView = convertView
        val holder: ViewHolder

        if (convertView == null) {
            holder = ViewHolder()
            convertView = LayoutInflater.from(context).inflate(R.layout.item_country_layout,
                parent,false
            )
            holder.name = convertView.findViewById(R.id.name)
            holder.flag = convertView.findViewById(R.id.flag)
            // Storing the holder in the tag lets a recycled row skip the findViewById lookups on
            // later calls.
            convertView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }

        holder.flag?.setImageDrawable(
            ResourcesCompat.getDrawable(
                context.resources,
                location.getFlag(context),
                null
            )
        )

        // An empty city shows only the country name. Otherwise the server_name string is formatted
        // with the country name and the city with its first letter upper-cased under US rules, so
        // the city "paris" is shown as "Paris".
        holder.name?.text =
            if (location.city == "") location.getCountryName(context)
            else context.getString(
                R.string.server_name,
                location.getCountryName(context),
                location.city.capitalize(Locale.US)
            )

        return convertView!!
    }

    private class ViewHolder {
        var name: TextView? = null
        var flag: ImageView? = null
    }

}
