// Stand-in for the platform data layer's views: a view, a NoSQL one, and a view's field.
package com.e1c.g5.datalayer.views

import com.e1c.g5.datalayer.misc.ShortName

interface IView

interface INoSqlView : IView

data class ViewField(val view: IView, val name: ShortName)
