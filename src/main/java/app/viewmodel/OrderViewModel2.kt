/*
 * Turns a ShopFloOrder into a CheckoutRequest, submits it through OrderRepository and reports the
 * outcome through a ShopFloOCCCallback. Each ordered item becomes one CartLineItem with a single
 * image, a LinePrice built from its selling and retail prices, one zero-amount discount and one
 * zero-amount tax. One fixed CartDiscount is then added for the whole cart. With no network the
 * callback gets an error at once, and any exception thrown while building or starting the request
 * is only printed.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import checkout.CartDiscount
import checkout.CartLineItem
import checkout.CheckoutRequest
import checkout.LinePrice
import checkout.OrderDiscount
import checkout.OrderTax
import com.qualaro.model.ShopFloOrder
import com.qualaro.robin.kotlin.InternetConnectionManager
import repository.OrderRepository

class OrderViewModel2 (private val orderRepository: OrderRepository) : ViewModel() {
    fun submitOrder(order: ShopFloOrder, shopFloOCCInterface: ShopFloOCCCallback) {
        try {
            if (InternetConnectionManager.isNetworkAvailable()) {

                var cartLineItem: CartLineItem
                var listLineItem = ArrayList<CartLineItem>()
                // Line items keep the order of order.orderedItems, and an empty list still
                // produces a request, just with no products.
                for (orderedItem in order.orderedItems) {
                    cartLineItem = CartLineItem()
                    cartLineItem.name = orderedItem.getName()
                    // The line id is filled from the item's option string.
                    cartLineItem.id = orderedItem.getOptionString()
                    cartLineItem.quantity = orderedItem.getQuantity()

                    var listImages = ArrayList<String>()
                    listImages.add(orderedItem.imageUrl)
                    cartLineItem.images = listImages

                    var linePrice = LinePrice()
                    // Prices are sent as strings from toString(), so their format is whatever the
                    // price type prints. The total is the selling price and subTotal is the retail
                    // price.
                    linePrice.total = orderedItem.getSellingPrice().toString()
                    linePrice.subTotal = orderedItem.getRetailPrice().toString()


                    // Placeholder discount and tax values
                    var listDiscount = ArrayList<OrderDiscount>()
                    var orderDiscount = OrderDiscount()
                    orderDiscount.amount = "00.00"
                    orderDiscount.code = "discount1"
                    listDiscount.add(orderDiscount)
                    linePrice.discounts = listDiscount

                    var orderTax = OrderTax()
                    orderTax.amount = "00.00"
                    orderTax.included = false
                    linePrice.tax = orderTax

                    cartLineItem.linePrice = linePrice


                    listLineItem.add(cartLineItem)
                }

                val cartDiscount = CartDiscount()
                var listLineDiscount = ArrayList<CartDiscount>()
                cartDiscount.code = "ASKD"
                cartDiscount.type = "discount"
                cartDiscount.title = "Test"
                cartDiscount.amount = "00"
                cartDiscount.removable = false
                cartDiscount.autoApplied = false
                cartDiscount.stackable = false
                listLineDiscount.add(cartDiscount)

                var checkoutRequest = CheckoutRequest(
                    checkoutId = order.checkoutID,
                    products = listLineItem,
                    discounts = listLineDiscount
                )

                // The first lambda given to dCompose receives failures and the second receives the
                // checkout result. Both are forwarded unchanged to the callback.
                orderRepository.submitCheckout(checkoutRequest)
                    .dCompose({
                        shopFloOCCInterface.onError(it)
                    }, {
                        shopFloOCCInterface.onOrderResponse(it)
                    })
            } else {
                shopFloOCCInterface.onError(Throwable("NO INTERNET CONNECTION"))
            }

        } catch (ex: Exception) {
            // Only the stack trace is printed, so when building or starting the request throws,
            // neither onError nor onOrderResponse is called.
            ex.printStackTrace()
        }
    }
}
