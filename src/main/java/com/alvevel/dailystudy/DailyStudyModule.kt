/*
 * Registers URL-style route handlers with the shared Router when the module loader calls load, and
 * each handler opens a screen from the given activity. Handlers read numeric ids out of the
 * JsonMap param and return true once a screen is opened. The two daltenix routes are the
 * exception: they return false and open nothing when book_id reads as 0. Routes declared with an
 * activity class pass that class to RouteHandler, while the daltenix routes use the no-argument
 * constructor.
 */
package com.alvevel.dailystudy

import android.app.Activity
import com.alvevel.dailystudy.picbook.PicBookDetailActivity
import com.alvevel.dailystudy.picbook.collect.MyCollectedBookActivity
import com.alvevel.dailystudy.picbook.pkg.MyPurchaseBookActivity
import com.alvevel.dailystudy.picbook.work.MyWorksBookActivity
import com.obvalia.log.JsonMap
import router.Router
import module.ModuleLoader

class DailyStudyModule : ModuleLoader {

    override fun load() {
        // Takes no parameters, so the list screen is started without extras.
        Router.getInstance().register("/pn/grade/home/list", object : Router.RouteHandler(DailyStudyListActivity::class.java) {
            override fun handle(activity: Activity, param: JsonMap): Boolean {
                DailyStudyListActivity.open(activity)
                return true
            }
        })

        // Opens the graded-reading detail screen through its route entry point, not the
        // PicBookDetailActivity that the daltenix paths use.
        Router.getInstance().register("/pn/grade/detail", object : Router.RouteHandler(DailyPicBookDetailActivity::class.java){
            override fun handle(activity: Activity, param: JsonMap): Boolean {
                // Unlike the daltenix routes, bookId is passed on without a zero check.
                val bookId = param.getLong("book_id")
                DailyPicBookDetailActivity.openByRoute(activity, bookId)
                return true
            }

        })

        Router.getInstance().register("/user/products", object : Router.RouteHandler(MyWorksBookActivity::class.java){
            override fun handle(activity: Activity, param: JsonMap): Boolean {
                MyWorksBookActivity.openByRoute(activity)
                return true
            }

        })

        Router.getInstance().register("/user/collections", object : Router.RouteHandler(MyCollectedBookActivity::class.java){
            override fun handle(activity: Activity, param: JsonMap): Boolean {
                MyCollectedBookActivity.openByRoute(activity)
                return true
            }

        })

        Router.getInstance().register("/user/purchase", object : Router.RouteHandler(MyPurchaseBookActivity::class.java){
            override fun handle(activity: Activity, param: JsonMap): Boolean {
                // pkgid is forwarded exactly as read, with no zero check.
                val pkgId = param.getLong("pkgid")
                MyPurchaseBookActivity.openByRoute(activity, pkgId)
                return true
            }

        })

        // A zero book_id yields false and opens nothing; any other value opens
        // PicBookDetailActivity.
        Router.getInstance().register("/daltenix/detail/:book_id", object : Router.RouteHandler() {
            override fun handle(activity: Activity, param: JsonMap): Boolean {
                val bookId = param.getLong("book_id")
                if (bookId == 0L) {
                    return false
                }
                PicBookDetailActivity.open(activity, bookId)
                return true
            }

        })

        // Behaves the same as the route above, under a path with an ftn prefix.
        Router.getInstance().register("/ftn/daltenix/detail/:book_id", object : Router.RouteHandler() {
            override fun handle(activity: Activity, param: JsonMap): Boolean {
                val bookId = param.getLong("book_id")
                if (bookId == 0L) {
                    return false
                }
                PicBookDetailActivity.open(activity, bookId)
                return true
            }

        })
    }
}
