/*
 * An empty view model with no state, no methods and no Hilt annotation.
 */
package com.welvelix.goodweather.ui.viewmodel

import androidx.lifecycle.ViewModel

class HomeViewModel : ViewModel() {
}
