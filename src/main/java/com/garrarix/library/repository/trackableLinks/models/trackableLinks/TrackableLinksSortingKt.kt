/*
 * Converts sort settings between the repository model and the feature-layer model in both
 * directions, matching each enum constant to its same-named counterpart.
 */
@file:JvmName("TrackableLinksSortingKt")

package com.garrarix.library.repository.trackableLinks.models.trackableLinks

import com.garrarix.library.feature.trackableLinks.model.trackableLinks.TrackableLinksSorting as UIModel
import com.garrarix.library.repository.trackableLinks.models.trackableLinks.TrackableLinksSorting as CommonModel

/**
 * Each when is exhaustive with no else branch, so a new constant in the repository enums stops
 * compilation until it gets a branch.
 */
fun CommonModel.toUIModel(): UIModel {
    return UIModel(
        orderBy = when (orderBy) {
            CommonModel.OrderBy.LAST_VIEW -> UIModel.OrderBy.LAST_VIEW
            CommonModel.OrderBy.CREATED_AT -> UIModel.OrderBy.CREATED_AT
            CommonModel.OrderBy.TOTAL_VIEWS -> UIModel.OrderBy.TOTAL_VIEWS
        },
        order = when (order) {
            CommonModel.Order.DESC -> UIModel.Order.DESC
            CommonModel.Order.ASC -> UIModel.Order.ASC
        }
    )
}

/**
 * The reverse of toUIModel; converting one way and back gives an equal value, since every constant
 * maps to its same-named twin.
 */
fun UIModel.toCommonModel(): CommonModel {
    return CommonModel(
        orderBy = when (orderBy) {
            UIModel.OrderBy.LAST_VIEW -> CommonModel.OrderBy.LAST_VIEW
            UIModel.OrderBy.CREATED_AT -> CommonModel.OrderBy.CREATED_AT
            UIModel.OrderBy.TOTAL_VIEWS -> CommonModel.OrderBy.TOTAL_VIEWS
        },
        order = when (order) {
            UIModel.Order.DESC -> CommonModel.Order.DESC
            UIModel.Order.ASC -> CommonModel.Order.ASC
        }
    )
}
